/*
 * Serves the advanced video settings of one named encode inside a transcoder template XML file as
 * a REST resource that can be read and updated. Each setting field carries an XPath with an
 * {encodeName} placeholder, which is filled from the string key map. The three-argument
 * constructor fills that map directly, and doInit fills it from the request. exists accepts the
 * resource only when the template file is on disk and the template lists an encode with this exact
 * name. On save, updateXML lets the base class write the document and then adds two elements when
 * they are absent.
 */
package com.lanteza.wms.rest.vhosts.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBaseAdv;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLAdvSetting;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import javax.validation.ConstraintValidatorContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderEncodeAdv")
@WMSDescription(text = "VHost Advanced Transcoder Encode", 
					get = "Retrieves the Advanced Transcoder Encode configuration", 
					put = "Updates the Advanced Transcoder Encode configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/transcoder/templates/{templateName}/encodes/{encodeName}/adv", restVerbs = "GET,PUT", xmlFilename = "{templateName}.xml")
					
public class TranscoderEncodeConfigAdv extends ConfigBaseAdv {
	@XStreamOmitField
	protected String vhostName;

	@XStreamOmitField
	public String templateName;

	@JsonProperty("name")
	@XStreamAlias("Name")
	public String encodeName;

	/**
	 * XStreamOmitField keeps this out of the XStream body, so the value moves only through the
	 * advanced-setting annotations: section Video, default 0, and the encode's SkipFrameCount text
	 * node.
	 */
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "Video", name = "skipFrameCount", hasDefault = true, defaultInt = 0)
	@WMSXMLVariable(xpath = "/Root/Transcode/Encodes/Encode[Name='{encodeName}']/Video/SkipFrameCount/text()", canRemove = true)
	public int skipFrameCount;

	/**
	 * This is held as a long although its default is declared through defaultInt. The XPath
	 * selects the Value text of the Parameter whose Name is nvenc.preset, under the matching
	 * encode.
	 */
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "Video", name = "nvenc_preset", hasDefault = true, defaultInt = 0)
	@WMSXMLVariable(xpath = "/Root/Transcode/Encodes/Encode[Name='{encodeName}']/Video/Parameters/Parameter[Name='nvenc.preset']/Value/text()", canRemove = true)
	public long nvenc_preset;

	/**
	 * This matches nvenc_preset, but it addresses the Parameter named nvenc.rateControl.
	 */
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "Video", name = "nvenc_rateControl", hasDefault = true, defaultInt = 0)
	@WMSXMLVariable(xpath = "/Root/Transcode/Encodes/Encode[Name='{encodeName}']/Video/Parameters/Parameter[Name='nvenc.rateControl']/Value/text()", canRemove = true)
	public long nvenc_rateControl;

	/**
	 * This constructor registers three field keys, each mapped to itself, and puts nothing in the
	 * string key map, so the names must come from the request in doInit.
	 */
	public TranscoderEncodeConfigAdv() {
		String key1 = Severity.valueOf(2835, "");
		addFieldForKeyMap(key1, key1);
		String key2 = Severity.valueOf(4, "");
		addFieldForKeyMap(key2, key2);
		String key3 = Severity.valueOf(775, "");
		addFieldForKeyMap(key3, key3);
	}

	/**
	 * The three names enter the string key map before initUrl runs, and only then are the field
	 * keys registered, each mapped to itself.
	 */
	public TranscoderEncodeConfigAdv(String vhostName, String templateName, String encodeName) {
		this.vhostName = vhostName;
		this.templateName = templateName;
		this.encodeName = encodeName;

		addToStringKeyMap(Severity.valueOf(158, ""), vhostName);
		addToStringKeyMap(Utils.indexOf("", 48), templateName);
		addToStringKeyMap(Utils.indexOf("", 147), encodeName);
		initUrl();

		String key1 = Utils.indexOf("", 3);
		addFieldForKeyMap(key1, key1);
		String key2 = Severity.valueOf(3969, "");
		addFieldForKeyMap(key2, key2);
		String key3 = Severity.valueOf(5, "");
		addFieldForKeyMap(key3, key3);
	}

	@Override
	protected void subConstructor(boolean canCreate) {
		super.subConstructor(canCreate);

		// This runs after the base setup and replaces whatever the base class assigned with an
		// empty list.
		pathsForUndocumentedProperties = new ArrayList<String>();
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();

		// These keys are read from the incoming request only after super.doInit has run.
		addToStringKeyMapFromRequest(Severity.valueOf(175, ""));
		addToStringKeyMapFromRequest(Utils.indexOf("", 71));
		addToStringKeyMapFromRequest(Utils.indexOf("", 5));
	}


	public int getSkipFrameCount() {
		return skipFrameCount;
	}
	public void setSkipFrameCount(int skipFrameCount) {
		this.skipFrameCount = skipFrameCount;
	}

	@Override
	protected boolean exists() {
		boolean rc = false;
		try {
			// getFilename also resets vhostName through getBaseDir, so the template built below
			// uses the vhost from the current variables. Any exception while building or testing
			// the path leaves rc false.
			String filename = getFilename();
			File testFile = new File(filename);
			if (testFile.exists())
				rc = true;
		}
		catch(Exception e) { }
		
		// The resource counts as present only if the template loads and one of its encodes has an
		// equal name. The check is case-sensitive, so a request for "720P" does not match an
		// encode named "720p".
		if (rc) {
			rc = false;
			TranscoderTemplateConfig transcoderTemplateConfig = getNewTemplate(templateName);
			if (transcoderTemplateConfig.loadObject()) {
				for(TranscoderEncodeConfig transcoderEncodeConfig : transcoderTemplateConfig.getEncodes()) {
					if (transcoderEncodeConfig.encodeName.equals(encodeName)) {
						rc = true;						
						break;
					}
				}
			}
		}
		return rc;
	}

	/**
	 * Because this is protected, a subclass can supply a different template object. The default
	 * uses the current vhostName field.
	 */
	protected TranscoderTemplateConfig getNewTemplate(String templateName) {
		return new TranscoderTemplateConfig(vhostName, templateName);		
	}

	protected String getBaseDir() {
		// This has a side effect: it overwrites the vhostName field from the current variables
		// before the directory is looked up.
		vhostName = getStringVariable(Utils.indexOf("", 57));
		String vhostDir = VHostsConfig.getVHostDir(vhostName);
		return vhostDir + Severity.valueOf(6, "");					
	}
	public String getFilename() {
		// The base directory is joined directly to getXMLFilename. WMSConfig declares that file
		// name as the pattern {templateName}.xml.
		return getBaseDir() + "" + getXMLFilename();		
	}

	@Override
	public boolean hasWarnings() {
		return super.hasWarnings();
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		return super.isValid(context);
	}

	@Override
	public boolean loadObject() {
		return super.loadObject();
	}

	@Override
	protected boolean updateXML(Document xmlDoc) {
		// The base update runs first, and its result is what the method returns. The two additions
		// below never change rc.
		boolean rc = super.updateXML(xmlDoc);

		addMissingXmlElement(xmlDoc, Utils.indexOf("", 98), "");
		addMissingXmlElement(xmlDoc, Utils.indexOf("", -3), "");

		return rc;
	}


	/**
	 * This resolves the XPath of the public field named variableName against the document. If the
	 * node exists, it scans that node's grandparent for a child with a given name and appends an
	 * element carrying value when none is found.
	 */
	private final boolean addMissingXmlElement(Document xmlDoc, String variableName, String value) {
		boolean rc = true;

		try {
			XPath xPath = XPathFactory.newInstance().newXPath();
			Element rootNode = xmlDoc.getDocumentElement();

			// get the WMSXMLVariable decorator
			Field field;
			WMSXMLVariable wmsXmlVariable;

			// getField finds only public fields. An unknown name throws NoSuchFieldException,
			// which the catch below absorbs, so the document is left unchanged.
			field = getClass().getField(variableName);
			field.setAccessible(true);

			// if there is an WMSXMLVariable decorator, get the node that has children
			// then loop for the desired child and add it.

			if ((wmsXmlVariable = field.getAnnotation(WMSXMLVariable.class)) != null) {
				String xpath = getXPath(wmsXmlVariable);
				String xpathUpdated = resolveVariables(xpath);
				XPathExpression expression = xPath.compile(xpathUpdated);
				// Evaluating as NODE yields the first match or null. An element with no text has
				// no text() node, so nothing is added in that case.
				Node foundNode = (Node) expression.evaluate(rootNode, XPathConstants.NODE);
				if (foundNode != null) {
					// For XPaths ending in text(), the parent is the element that holds the value,
					// and the grandparent is the element whose children are scanned. For example,
					// the Parameter element is scanned when the XPath ends in Value/text().
					Node targetNode = foundNode.getParentNode().getParentNode();
					if (targetNode.hasChildNodes()) {
						boolean foundIt = false;
						NodeList childNodes = targetNode.getChildNodes();
						int count = childNodes.getLength();
						// The loop scans every child with no early exit, so foundIt only records
						// whether at least one matching name exists.
						for (int i = 0; i < childNodes.getLength(); i++) {
							Node childNode = childNodes.item(i);
							if (childNode.getNodeName().equals(Utils.indexOf("", -39))) {
								foundIt = true;
							}
						}
						// The new element is appended as the last child and holds the text passed
						// in, which is an empty string for both calls in updateXML.
						if (!foundIt) {
							Node createdChild = xmlDoc.createElement(Utils.indexOf("", -79));
							createdChild.appendChild(xmlDoc.createTextNode(value));
							targetNode.appendChild(createdChild);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Failures are printed, and the method still returns true.
			e.printStackTrace();
		}
		return rc;
	}


	public static TranscoderEncodeConfigAdv getObjectFromREST(String vhostName, String templateName, String encodeName, String serverName, WMSClientSecurity clientSecurity) {

		// These three names fill the placeholders of the restLocation declared in WMSConfig, which
		// getUrl turns into the address that is then fetched.
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(Severity.valueOf(18, ""), vhostName);
		keyMap.put(Utils.indexOf("", 107), templateName);
		keyMap.put(Severity.valueOf(341, ""), encodeName);
		String url = getUrl(keyMap, TranscoderEncodeConfigAdv.class);
		return (TranscoderEncodeConfigAdv) getObjectFromREST(url, TranscoderEncodeConfigAdv.class, clientSecurity);
	}
}
