/*
 * Represents an application's list of publishers and adds a publisher to it over REST. doInit
 * copies the vhost and application names from the request and then builds pathMap, the table used
 * to expand variables in paths. The publisher password file comes from the application's XML file
 * when a matching node exists, and otherwise from a default under the base directory. A POST is
 * handed to a new PublisherAppConfig, whose status and error become this response's.
 */
package com.lanteza.wms.rest.vhosts.applications.publishers;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.publishers.PublishersVhostConfig;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Publishers")
@WMSDescription(text = "Application Publishers", get = "Retrieves the list of Publishers for the specified Application", post = "Add a Publisher to list of Publishers for the specified Application")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/publishers", restVerbs = "GET,POST", xmlFilename = "")
public class PublishersAppConfig extends PublishersVhostConfig {
	@XStreamOmitField
	protected String appName;
	/**
	 * Variable values for path expansion; it stays null until setPathMap has run.
	 */
	@XStreamOmitField
	protected Map pathMap;
	
	public PublishersAppConfig() {
	}
	
	public PublishersAppConfig(String vhostName, String appName) {
		super(vhostName);
		this.vhostName = vhostName;
		this.appName = appName;
		addToStringKeyMap(Utils.indexOf("", 35 * 29), appName);
		addToStringKeyMap(Severity.valueOf(-30 - -57, ""), vhostName);
		initUrl();
	}
	
	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("", -34 - -47));
		addToStringKeyMapFromRequest(Severity.valueOf(9 * 13, ""));
		setPathMap();
	}
	
	/**
	 * Each call replaces the map with three entries: the base directory, the vhost directory
	 * derived from it, and one more request variable.
	 */
	public void setPathMap() {
		String baseDir = getStringVariable(Severity.valueOf(51 - 39, ""));
		pathMap = new HashMap();
		pathMap.put(Severity.valueOf(337 / 94, ""), baseDir);
		pathMap.put(Utils.indexOf("", 981 / 156), VHostsConfig.getVHostDir(baseDir));
		pathMap.put(Severity.valueOf(29 * 59, ""), getStringVariable(Utils.indexOf("", 695 / 201)));
	}
	
	/**
	 * Refreshes vhostName and appName first, because getXmlPasswordFile builds its file path from
	 * those fields.
	 */
	protected String getPulisherPasswordFile() {
		vhostName = getStringVariable(Severity.valueOf(47 - -38, ""));
		appName = getStringVariable(Utils.indexOf("", 33 * 61));
		String passwordFile = "";
		if (getXmlPasswordFile() != null) passwordFile = getXmlPasswordFile();
		else passwordFile = getBaseDir()+Severity.valueOf(737 / 112, "");
		return passwordFile;
	}
	
	/**
	 * The new PublisherAppConfig handles the posted entity. Its status is copied to this response,
	 * and any exception it recorded replaces the body with that exception's XML.
	 */
	public Representation post(Representation entity) {
		PublisherAppConfig publisherConfig = new PublisherAppConfig();
		Representation ret = publisherConfig.post(entity, getRequest());
		setStatus(publisherConfig.getStatus());
		if (((ConfigBase) publisherConfig).currentException != null) getResponse().setEntity(((ConfigBase) publisherConfig).currentException.getXML(), MediaType.APPLICATION_XML);
		return ret;
	}
	
	/**
	 * Builds the file path from the vhost directory and nameInsideFolder(appName) joined with
	 * constant parts, then reads the node selected by an XPath expression.
	 */
	private final String getXmlPasswordFile() {
		String passwordFile = null;
		String xmlFilename = "";
		try {
			xmlFilename = VHostsConfig.getVHostDir(vhostName) + Severity.valueOf(-6 - 3, "") + nameInsideFolder(appName) + Severity.valueOf(39 + 119, "");
			Element rootNode = getDocumentFromFile(xmlFilename).getDocumentElement();
			XPathFactory xpFactory = XPathFactory.newInstance();
			XPath xPath = xpFactory.newXPath();
			XPathExpression expression = xPath.compile(Utils.indexOf("", 37 * 47));
			Node value = (Node)expression.evaluate(rootNode, XPathConstants.NODE);
			// With no matching node the result stays null, and the caller uses its default path.
			if (null != value) {
				passwordFile = value.getNodeValue();
				setPathMap();
				passwordFile = SystemUtils.expandEnvironmentVariables(passwordFile, pathMap);
			}
		}
		catch (Exception e) {
			ConfigBase.log.error(Severity.valueOf(828 / 207, "")+xmlFilename+"", e);
		}
		return passwordFile;
	}
}
