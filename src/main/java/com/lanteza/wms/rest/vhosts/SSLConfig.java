/*
 * Exposes the SSL settings of one host port of a vhost as a REST resource, read from and written
 * to the vhost's XML file through the ConfigBase load and save methods. Each xpath-bound field
 * selects the HostPort whose Name equals the portname path variable, which the name field carries.
 * The constructors and doInit fill the string key map that getFilename reads from, and loadObject
 * clears restURI after every load.
 */
package com.lanteza.wms.rest.vhosts;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLVariable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("SSL")
@WMSDescription(text = "VHost SSL", get = "Retrieves the SSL configuration for the specified vhost and port", put = "Updates the SSL configuration for the specified vhost and port")
@WMSConfig(xmlFilename = "VHost.xml", restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/hostports/{portname}/ssl", restVerbs = "GET,PUT")
public class SSLConfig extends ConfigBase
{
	/**
	 * Kept out of XStream output and set only by the two-argument constructor, which also
	 * registers it in the key map.
	 */
	@XStreamOmitField
	protected String vhostName;
	/**
	 * Port name, supplied as the portname path variable and excluded from XStream output. Its
	 * value picks the HostPort that every xpath below addresses.
	 */
	@XStreamOmitField
	@WMSPathVariable(name = "portname", description = "The port name")
	public String name;
	/**
	 * Unlike the string and list fields below, this flag has no xpath binding. It starts as false.
	 */
	@JsonProperty("sslEnable")
	@XStreamAlias("SSLEnable")
	protected boolean sslEnable = false;
	@JsonProperty("sslKeyStorePath")
	@XStreamAlias("SSLKeyStorePath")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name=\'{portname}\']/SSLConfig/KeyStorePath/text()")
	protected String sslKeyStorePath;
	@JsonProperty("sslKeyStorePassword")
	@XStreamAlias("SSLKeyStorePassword")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name=\'{portname}\']/SSLConfig/KeyStorePassword/text()")
	protected String sslKeyStorePassword;
	@JsonProperty("sslKeyStoreType")
	@XStreamAlias("SSLKeyStoreType")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name=\'{portname}\']/SSLConfig/KeyStoreType/text()")
	protected String sslKeyStoreType;
	@JsonProperty("sslProtocol")
	@XStreamAlias("SSLProtocol")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name=\'{portname}\']/SSLConfig/SSLProtocol/text()")
	protected String sslProtocol;
	@JsonProperty("sslAlgorithm")
	@XStreamAlias("SSLAlgorithm")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name=\'{portname}\']/SSLConfig/Algorithm/text()")
	protected String sslAlgorithm;
	/**
	 * Holds the CipherSuites values, published as sslCipherSuites in JSON and SSLCipherSuites in
	 * XML.
	 */
	@JsonProperty("sslCipherSuites")
	@XStreamAlias("SSLCipherSuites")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name=\'{portname}\']/SSLConfig/CipherSuites/text()")
	protected List<String> ssl;
	@JsonProperty("sslProtocols")
	@XStreamAlias("SSLProtocols")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name=\'{portname}\']/SSLConfig/Protocols/text()")
	protected List<String> sslProtocols;

	/**
	 * Leaves the key map empty. For an instance that handles a request, doInit fills it from that
	 * request.
	 */
	public SSLConfig()
	{
	}

	/**
	 * Both names go into the key map before initUrl runs, so initUrl finds them already present.
	 */
	public SSLConfig(String vhostName, String name)
	{
		this.vhostName = vhostName;
		this.name = name;
		addToStringKeyMap(Severity.valueOf(289, ""), name);
		addToStringKeyMap(Utils.indexOf("", 4), vhostName);
		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();

		// Runs after super.doInit, so the base setup is finished before two request values are
		// added to the key map.
		addToStringKeyMapFromRequest(Utils.indexOf("", 34));
		addToStringKeyMapFromRequest(Utils.indexOf("", 323));
	}
	
	public boolean isSslEnable()
	{
		return sslEnable;
	}

	public void setSslEnable(boolean sslEnable)
	{
		this.sslEnable = sslEnable;
	}

	public String getSslKeyStorePath()
	{
		return sslKeyStorePath;
	}

	public void setSslKeyStorePath(String sslKeyStorePath)
	{
		this.sslKeyStorePath = sslKeyStorePath;
	}

	public String getSslKeyStorePassword()
	{
		return sslKeyStorePassword;
	}

	public void setSslKeyStorePassword(String sslKeyStorePassword)
	{
		this.sslKeyStorePassword = sslKeyStorePassword;
	}

	public String getSslKeyStoreType()
	{
		return sslKeyStoreType;
	}

	public void setSslKeyStoreType(String sslKeyStoreType)
	{
		this.sslKeyStoreType = sslKeyStoreType;
	}

	public String getSslProtocol()
	{
		return sslProtocol;
	}

	public void setSslProtocol(String sslProtocol)
	{
		this.sslProtocol = sslProtocol;
	}

	public String getSslAlgorithm()
	{
		return sslAlgorithm;
	}

	public void setSslAlgorithm(String sslAlgorithm)
	{
		this.sslAlgorithm = sslAlgorithm;
	}

	public List<String> getSsl()
	{
		return ssl;
	}

	public void setSsl(List<String> ssl)
	{
		this.ssl = ssl;
	}

	public List<String> getSslProtocols()
	{
		return sslProtocols;
	}

	public void setSslProtocols(List<String> sslProtocols)
	{
		this.sslProtocols = sslProtocols;
	}

	@Override
	public String getFilename()
	{
		// Resolves the vhost directory from a key-map variable, then joins that directory and the
		// XML file name with a fixed separator string.
		String vHostDir = VHostsConfig.getVHostDir(getStringVariable(Severity.valueOf(45, "")));
		return vHostDir + Utils.indexOf("", 67) + getXMLFilename();
	}

	@Override
	public boolean loadObject()
	{
		// restURI is cleared after the base load whether or not the load succeeded, and the load
		// result is passed back unchanged.
		boolean loaded = super.loadObject();

		restURI = null;

		return loaded;
	}

	@Override
	public WMSResponse saveObject() throws ConfigBaseException
	{
		// The base save response is returned as is, and a successful save triggers no further
		// step.
		WMSResponse res = super.saveObject();
		if (res.isSuccess())
		{
		}
		return res;
	}
}
