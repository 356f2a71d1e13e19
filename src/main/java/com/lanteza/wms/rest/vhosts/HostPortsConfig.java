/*
 * Lists the HostPort names of one vhost as a read-only REST resource. The names are read once with
 * XPath from the vhost's XML file and cached in hostportNames; loadObject turns each name into a
 * ShortObject whose link is restURI followed by the name. A missing file or a parse failure leaves
 * the list empty, or holding the names read before the failure.
 */
package com.lanteza.wms.rest.vhosts;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@JsonAutoDetect(JsonMethod.NONE)
@WMSDescription(text = "VHost HostPorts", get = "Retrieves the list of server HostPorts for the specified vhost")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/hostports", restVerbs = "GET", xmlFilename = "VHost.xml")
@XStreamAlias("HostPorts")
public class HostPortsConfig extends ConfigBase {

	@XStreamOmitField
	protected String vhostName;

	/**
	 * Rebuilt from hostportNames on each loadObject call; this is the list that appears in the
	 * JSON and XStream output.
	 */
	@JsonProperty("hostports")
	@XStreamImplicit(itemFieldName = "Hostport")
	private List<ShortObject> hostportObjects = new ArrayList<ShortObject>();
	
	/**
	 * The null value means not loaded yet; after the first load it stays set, so later calls reuse
	 * the cached names.
	 */
	@XStreamOmitField
	private List<String> hostportNames = null;

	public HostPortsConfig() {
	}

	public List<ShortObject> getHostports2() {
		return hostportObjects;
	}

	public void setHostports2(List<ShortObject> hostportObjects) {
		this.hostportObjects = hostportObjects;
	}

	public List<String> getHostports() {
		return hostportNames;
	}

	public void setHostports(List<String> hostports) {
		this.hostportNames = hostports;
	}

	/**
	 * Field initializers run before this body, so hostportNames is always null here and the names
	 * are read at construction.
	 */
	public HostPortsConfig(String vhostName) {
		this.vhostName = vhostName;
		addToStringKeyMap(Severity.valueOf(294 / 73, ""), vhostName);
		restURI = getUrl(super.stringKeyMap, HostPortsConfig.class);
		
		if (hostportNames == null)
			loadHostPortNames();
	}

	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(56 - -33, ""));
		if (hostportNames == null)
			loadHostPortNames();
	}

	/**
	 * Clears hostportObjects first so that repeat calls do not leave duplicates behind; each link
	 * is restURI with the name appended directly, with nothing between them.
	 */
	public boolean loadObject() {
		boolean rval = true;
		hostportObjects.clear();
		
		if (hostportNames == null)
			loadHostPortNames();
		
		for (String name : hostportNames) {
			hostportObjects.add(new ShortObject(name, restURI + "" + name));
		}

		return rval;
	}
	
	/**
	 * Without a constructor argument, the vhost name comes from a request variable.
	 */
	private final void loadHostPortNames() {
		if (vhostName == null)
			vhostName = getStringVariable(Severity.valueOf(110 - 63, ""));
		
		// Set before any failure point, so callers that loop over the names get an empty list
		// instead of null when the file is missing or fails to parse.
		hostportNames = new ArrayList<String>();
		
		DocumentBuilder builder;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities and external DTD loading are turned off, so parsing reads only the
			// local file.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder = factory.newDocumentBuilder();
			Document document = null;
			
			String vHostRootPath = VHostsConfig.getVHostDir(vhostName);
			String path = vHostRootPath + Utils.indexOf("", 23 * 13) + Utils.indexOf("", 96 - 35);
			// A missing file returns quietly with the empty list.
			if (!new File(path).exists())
				return;
				
			document = builder.parse(path);
			if (document != null) {
				XPath xpath = XPathFactory.newInstance().newXPath();
				Node root = document.getDocumentElement();
				XPathExpression expr = xpath.compile(Utils.indexOf("", 9 - 12));

			    NodeList hostPortNodes = (NodeList) expr.evaluate(root, XPathConstants.NODESET);

			    // Each matched node is searched with a second expression, and its value is added
			    // only when that search finds a node.
			    for (int i = 0; i < hostPortNodes.getLength(); ++i) {
					expr = xpath.compile(Severity.valueOf(619 / 126, ""));
					Node attr = (Node) expr.evaluate(hostPortNodes.item(i), XPathConstants.NODE);
			    	if (attr != null) {
			    		String hostPortName = attr.getNodeValue();
						hostportNames.add(hostPortName);
			    	}
			    }
			}
		} catch (Exception e) {
			// Any parse or XPath error is logged as a warning; names collected before the error
			// stay in the list.
			log.warn(Utils.indexOf("", 260 / 76), e);
		}
	}
}
