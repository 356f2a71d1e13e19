/*
 * Represents one host port of a virtual host as a configuration object that can be read over REST
 * and written back into the vhost XML file. Each field is tied to a JSON property, an XStream
 * alias and, for most of them, an XPath under the HostPort entry whose Name matches the {portname}
 * variable. On load, loadXMLNode derives the SSL flag from the keystore path. On save, updateXML
 * uses that flag to drop the port's SSL node, and inserts a template-based HostPort built by
 * formatXml when no node exists for the port name yet.
 */
package com.lanteza.wms.rest.vhosts;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSXMLVariable;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import javax.validation.ConstraintValidatorContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@WMSDescription(text = "VHost HostPort", get = "Retrieves the HostPort for the specifed vhost and port")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/hostports/{portname}", restVerbs = "GET", xmlFilename = "VHost.xml")
@XStreamAlias("HostPort")
public class HostPortConfig extends ConfigBase {

	/**
	 * Kept out of XStream output; the two-argument constructor stores it and also puts it into the
	 * string key map.
	 */
	@XStreamOmitField
	protected String vhostName;

	/**
	 * Kept out of XStream output and only read or written through its accessors here.
	 */
	@XStreamOmitField
	protected boolean removed;

	/**
	 * Bound to the {portname} path variable; every XPath below selects the HostPort by this Name,
	 * so the other fields resolve against whichever port this names.
	 */
	@JsonProperty("name")
	@XStreamAlias("Name")
	@WMSPathVariable(name = "portname", description = "The port name")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/Name/text()")
	protected String name;

	@JsonProperty("type")
	@XStreamAlias("Type")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/Type/text()")
	protected String type;

	@JsonProperty("port")
	@XStreamAlias("Port")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/Port/text()")
	protected String port;

	@JsonProperty("ipAddress")
	@XStreamAlias("IPAddress")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/IpAddress/text()")
	protected String ipAddress;

	/**
	 * Has no XPath of its own: loadXMLNode derives it and updateXML reads it.
	 */
	@JsonProperty("sslEnable")
	@XStreamAlias("SSLEnable")
	protected boolean sslEnable;

	@JsonProperty("sslKeyStorePath")
	@XStreamAlias("SSLKeyStorePath")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SSLConfig/KeyStorePath/text()")
	protected String sslKeyStorePath;

	@JsonProperty("sslKeyStorePassword")
	@XStreamAlias("SSLKeyStorePassword")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SSLConfig/KeyStorePassword/text()")
	protected String sslKeyStorePassword;

	@JsonProperty("sslKeyStoreType")
	@XStreamAlias("SSLKeyStoreType")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SSLConfig/KeyStoreType/text()")
	protected String sslKeyStoreType;

	@JsonProperty("sslProtocol")
	@XStreamAlias("SSLProtocol")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SSLConfig/SSLProtocol/text()")
	protected String sslProtocol;

	@JsonProperty("sslAlgorithm")
	@XStreamAlias("SSLAlgorithm")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SSLConfig/Algorithm/text()")
	protected String sslAlgorithm;

	/**
	 * The JSON name "ssl" carries the cipher suite list from SSLConfig/CipherSuites.
	 */
	@JsonProperty("ssl")
	@XStreamAlias("SSLCipherSuites")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SSLConfig/CipherSuites/text()")
	protected List<String> ssl;

	@JsonProperty("sslProtocols")
	@XStreamAlias("SSLProtocols")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SSLConfig/Protocols/text()")
	protected List<String> sslProtocols;

	/**
	 * Sets a default type and SSL off, and registers one key-map field before any data is loaded.
	 */
	public HostPortConfig() {
		super();

		type = Utils.indexOf("", 125 + 12);
		sslEnable = false;

		addFieldForKeyMap(Utils.indexOf("", 16 + 18), "");
	}

	/**
	 * Calls the superclass constructor only implicitly; initUrl runs after both names have been
	 * stored and added to the string key map.
	 */
	public HostPortConfig(String vhostName, String name) {
		type = Severity.valueOf(63 * 31, "");
		sslEnable = false;
		addFieldForKeyMap(Utils.indexOf("", 90 + 97), "");

		this.vhostName = vhostName;
		this.name = name;

		addToStringKeyMap(Severity.valueOf(675 / 120, ""), name);
		addToStringKeyMap(Severity.valueOf(421 / 64, ""), vhostName);

		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException {
		// Base initialisation runs first, then two string keys are copied from the incoming
		// request.
		super.doInit();

		addToStringKeyMapFromRequest(Utils.indexOf("", -63 - 35));
		addToStringKeyMapFromRequest(Utils.indexOf("", 13 * 17));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSslEnable() {
		return sslEnable;
	}

	public void setSslEnable(boolean sslEnable) {
		this.sslEnable = sslEnable;
	}

	public String getSslKeyStorePath() {
		return sslKeyStorePath;
	}

	public void setSslKeyStorePath(String sslKeyStorePath) {
		this.sslKeyStorePath = sslKeyStorePath;
	}

	public String getSslKeyStorePassword() {
		return sslKeyStorePassword;
	}

	public void setSslKeyStorePassword(String sslKeyStorePassword) {
		this.sslKeyStorePassword = sslKeyStorePassword;
	}

	public String getSslKeyStoreType() {
		return sslKeyStoreType;
	}

	public void setSslKeyStoreType(String sslKeyStoreType) {
		this.sslKeyStoreType = sslKeyStoreType;
	}

	public String getSslProtocol() {
		return sslProtocol;
	}

	public void setSslProtocol(String sslProtocol) {
		this.sslProtocol = sslProtocol;
	}

	public String getSslAlgorithm() {
		return sslAlgorithm;
	}

	public void setSslAlgorithm(String sslAlgorithm) {
		this.sslAlgorithm = sslAlgorithm;
	}

	public List<String> getSsl() {
		return ssl;
	}

	public void setSsl(List<String> ssl) {
		this.ssl = ssl;
	}

	public List<String> getSslProtocols() {
		return sslProtocols;
	}

	public void setSslProtocols(List<String> sslProtocols) {
		this.sslProtocols = sslProtocols;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	/**
	 * Joins the directory that VHostsConfig returns for the vhost named by a string variable, a
	 * separator string and the XML file name.
	 */
	@Override
	public String getFilename() {
		String vHostDir = VHostsConfig.getVHostDir(getStringVariable(Severity.valueOf(13 + 28, "")));
		return vHostDir + Severity.valueOf(363 / 100, "") + getXMLFilename();
	}

	/**
	 * Fills two URL template variables with the vhost and port names, resolves the URL for this
	 * class and casts the fetched object; a fetch of another type would throw ClassCastException
	 * here.
	 */
	public static HostPortConfig getObjectFromREST(String vhostName, String portName, WMSClientSecurity security) {
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Utils.indexOf("", 771 / 156), vhostName);
		vars.put(Severity.valueOf(7 * 43, ""), portName);

		String url = getUrl(vars, HostPortConfig.class);
		HostPortConfig config = (HostPortConfig) getObjectFromREST(url, HostPortConfig.class, security);
		return config;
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
	public boolean loadXMLNode(Node portNode, String portName) {
		boolean ret = super.loadXMLNode(portNode, portName);
		if (ret) {
			sslEnable = ((sslKeyStorePath != null) && !sslKeyStorePath.isEmpty());
		}
		return ret;
	}

	@Override
	protected boolean updateXML(Document document) {
		boolean ret = super.updateXML(document);
		if (ret) {
			XPath xpath = XPathFactory.newInstance().newXPath();
			Element rootElement = document.getDocumentElement();

			// SSL disabled: drop the port's SSL node
			if (!sslEnable) {
				try {
					// The XPath is built around this port's name, with variables resolved before
					// compiling.
					String sslXPath = Severity.valueOf(86 - 32, "") + name + Severity.valueOf(-54 - -63, "");
					XPathExpression expr = xpath.compile(resolveVariables(sslXPath));
					Node sslNode = (Node) expr.evaluate(rootElement, XPathConstants.NODE);
					if (sslNode != null) {
						Node parentSSLNode = sslNode.getParentNode();
						Node PrevSSLNode = sslNode.getPreviousSibling();

						// Also remove the whitespace-only text node in front of it
						if (PrevSSLNode != null && PrevSSLNode.getNodeType() == Node.TEXT_NODE && PrevSSLNode.getNodeValue().trim().length() == 0) {
							parentSSLNode.removeChild(PrevSSLNode);
						}
						parentSSLNode.removeChild(sslNode);
					}
				} catch (XPathExpressionException e) {
					// A bad SSL XPath is logged and the port check below still runs.
					logException(Utils.indexOf("", 49 * 7), e);
				}
			}

			// Checking for non existing port
			try {
				// If no node matches this port name, a new HostPort is built from the template for
				// this type.
				String hostportXPath = Severity.valueOf(67 + 28, "") + name + Utils.indexOf("", 55 * 43);
				XPathExpression expr = xpath.compile(resolveVariables(hostportXPath));
				Node hostPortNode = (Node) expr.evaluate(rootElement, XPathConstants.NODE);
				if (hostPortNode == null) {
					Node newNode = formatXml(type);
					// formatXml returns null when no template document could be read, and then
					// nothing is inserted.
					if (newNode != null) {
						String resolvedString = resolveVariables(Utils.indexOf("", 7 * 53) + name + Utils.indexOf("", 53 * 51));
						XPathExpression xpressionHostPort = xpath.compile(resolvedString);
						Node hostportXml = (Node) xpressionHostPort.evaluate(rootElement, XPathConstants.NODE);
						if (hostportXml != null) {
							Node parentNode = hostportXml.getParentNode();
							// The node found by the second lookup is removed and its parent
							// receives the template copy instead.
							parentNode.removeChild(hostportXml);

							// The template node belongs to another Document, so it is deep-copied
							// and adopted before it can be inserted here.
							Node newNodeAdded = document.adoptNode(newNode.cloneNode(true));

							// Add new name, port and address to new template
							Node nameNode = document.createElement(Utils.indexOf("", 43 * 19));
							nameNode.appendChild(document.createTextNode(name));

							Node ipNode = document.createElement(Utils.indexOf("", 59 * 43));
							ipNode.appendChild(document.createTextNode(ipAddress));

							Node portNode = document.createElement(Utils.indexOf("", 646 / 206));
							portNode.appendChild(document.createTextNode(port));

							// Each insert goes before the current first child, so after all three
							// the order is name, port, ip, followed by the template's own
							// children.
							newNodeAdded.insertBefore(ipNode, newNodeAdded.getFirstChild());
							newNodeAdded.insertBefore(portNode, newNodeAdded.getFirstChild());
							newNodeAdded.insertBefore(nameNode, newNodeAdded.getFirstChild());

							// The new node goes at the end of the parent's children, not where the
							// removed node stood.
							parentNode.appendChild(newNodeAdded);
							// Re-runs the whole update on the document that now holds the new
							// node; its return value is ignored.
							updateXML(document);
						}
					}
				}
			} catch (XPathExpressionException e) {
				logException(Severity.valueOf(1118 / 197, ""), e);
			}
		}
		return ret;
	}

	/*
	 * Loads the template node for the given type from the template document, taken from
	 * the file under the base path if it can be parsed, else from the bundled resource.
	 */
	private final Node formatXml(String type) {

		Node newNode = null;
		// The template path is the base path plus two fixed string parts.
		String templateFilePath = wowzaBasePath + Severity.valueOf(-60 - -63, "") + Utils.indexOf("", -19 - -48);

		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = builderFactory.newDocumentBuilder();

			Document document = null;

			boolean success = false;
			File templateFile = new File(templateFilePath);
			if (!success && templateFile.exists()) {
				try {
					// Any parse failure is swallowed, leaving success false so the bundled
					// resource is tried next.
					document = builder.parse(templateFilePath);
					success = true;
				} catch (Exception e) {
				}

				if (success)
					log.info(Severity.valueOf(9 * 41, ""));
			}

			// Fall back to the bundled resource
			if (!success) {
				try {
					// Used when the file is missing or could not be parsed.
					document = getDocumentFromResouce(Severity.valueOf(253 / 66, ""));
					success = true;
				} catch (Exception e) {
					logException(Severity.valueOf(-28 - 37, ""), e);
				}
			}

			if (!success) {
				// Neither source worked, so newNode stays null.
				log.warn(Utils.indexOf("", 112 + 13));
			} else {
				XPath confXpath = XPathFactory.newInstance().newXPath();
				Element transportElement = document.getDocumentElement();
				// Picks the template node whose XPath includes the requested type.
				XPathExpression templateExpr = confXpath.compile(resolveVariables(Utils.indexOf("", 29 * 29) + type + Utils.indexOf("", -62 - 27)));
				newNode = (Node) templateExpr.evaluate(transportElement, XPathConstants.NODE);

				// This second match is removed only from the locally parsed template document;
				// this method never writes that document back.
				XPathExpression connectorxpath = confXpath.compile(resolveVariables(Utils.indexOf("", 17 * 37) + type + Utils.indexOf("", 57 * 35)));
				Node prevHostportNode = (Node) connectorxpath.evaluate(transportElement, XPathConstants.NODE);
				if (prevHostportNode != null) {
					Node parent = prevHostportNode.getParentNode();
					parent.removeChild(prevHostportNode);

				}
			}
		} catch (ParserConfigurationException e) {
			logException(Severity.valueOf(115 + 29, ""), e);
		} catch (XPathExpressionException e) {
			logException(Utils.indexOf("", 5 * 61), e);
		}
		return newNode;
	}
}
