/*
 * Holds the REST interface settings read from Server.xml through XPath-annotated fields and
 * exposed under JSON property names. These cover the listen address and port, the authentication
 * method, SSL keystore and protocol options, IP allow and block lists, and a separate
 * documentation server. loadObject runs the base loading, then derives the basic and digest flags
 * for both servers from their authentication method strings. It also copies the debug and
 * trade-show switches into static fields of ConfigBase and ActionBase. Read the derived auth flags
 * only after loadObject, because it resets them.
 */
package com.lanteza.wms.rest.restserver;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.bootstrap.Bootstrap;
import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.WMSXMLVariable;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonProperty;

@XStreamAlias("RESTConfig")
@WMSConfig(restLocation = "", restVerbs = "", xmlFilename = "Server.xml")
public class RESTConfig extends ConfigBase
{
	// checkstyle off

	public static final boolean DEFAULT_RESTINTERACE_ENABLED = false;
	public static final String XPATH_RESTINTERFACE_ENABLED = "";
	public static final boolean DEFAULT_RESTDOCUMENTATIONSERVER_ENABLED = false;
	public static final String XPATH_RESTDOCUMENTATIONSERVER_ENABLED = "";

	// checkstyle on

	@JsonProperty("enable")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/Enable/text()")
	protected boolean enable = DEFAULT_RESTINTERACE_ENABLED;

	@JsonProperty("ipAddress")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/IPAddress/text()")
	protected String ipAddress = Utils.indexOf("", 1391 / 228);

	/**
	 * Default listen port 8087 unless the XML supplies one.
	 */
	@JsonProperty("port")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/Port/text()")
	protected int port = 8087;

	@JsonProperty("authenticationMethod")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/AuthenticationMethod/text()")
	protected String authenticationMethod;

    @JsonProperty("diagnosticURLEnable")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/DiagnosticURLEnable/text()")
	protected boolean diagnosticURLEnable = true;

	/**
	 * Has no XML mapping; loadObject derives it from authenticationMethod. It stays true only
	 * until loadObject runs.
	 */
	protected boolean digestEnabled = true;

	/**
	 * Derived from authenticationMethod in loadObject; never read from XML directly.
	 */
	protected boolean basicAuthEnabled = false;

	@JsonProperty("sslEnable")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/Enable/text()")
	protected boolean sslEnable = false;

	@JsonProperty("sslKeyStorePath")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/KeyStorePath/text()")
	protected String sslKeyStorePath = "";

	@JsonProperty("sslKeyStorePassword")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/KeyStorePassword/text()")
	protected String sslKeyStorePassword = "";

	@JsonProperty("sslKeyStoreType")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/KeyStoreType/text()")
	protected String sslKeyStoreType = Utils.indexOf("", 23 * 13);

	@JsonProperty("sslProtocol")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/SSLProtocol/text()")
	protected String sslProtocol = Severity.valueOf(63 * 25, "");

	@JsonProperty("sslAlgorithm")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/Algorithm/text()")
	protected String sslAlgorithm = Utils.indexOf("", 39 * 29);

	@JsonProperty("sslCipherSuites")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/CipherSuites/text()")
	protected List<String> sslCipherSuites;

	@JsonProperty("sslprotocols")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/SSLConfig/Protocols/text()")
	protected List<String> sslprotocols;

	@JsonProperty("ipWhiteList")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/IPWhiteList/text()")
	protected List<String> ipWhiteList;

	@JsonProperty("ipBlackList")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/IPBlackList/text()")
	protected List<String> ipBlackList;

	@JsonProperty("enableXMLFile")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/EnableXMLFile/text()")
	protected boolean enableXMLFile = false;

	/**
	 * Omitted from XStream serialization and read as a property under the RESTInterface root
	 * rather than as an element value.
	 */
	@XStreamOmitField
	@WMSXMLProperty(root = "/Root/Server/RESTInterface", name = "debugEnable")
	protected boolean debugRESTEnabled = false;

	@XStreamOmitField
	@WMSXMLProperty(root = "/Root/Server/RESTInterface", name = "debugRestletEnable")
	protected boolean debugRestlet = false;

	/**
	 * Copied into static trade-show flags by loadObject.
	 */
	@XStreamOmitField
	@WMSXMLProperty(root = "/Root/Server/RESTInterface", name = "debugTradeShowMode")
	protected boolean debugRESTTradeShowMode = false;

	@JsonProperty("documentationServerEnable")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/DocumentationServerEnable/text()")
	protected boolean documentationServerEnable = DEFAULT_RESTDOCUMENTATIONSERVER_ENABLED;

	/**
	 * Defaults to 8089, distinct from the main REST port default of 8087.
	 */
	@JsonProperty("documentationServerPort")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/DocumentationServerPort/text()")
	protected int documentationServerPort = 8089;

	@JsonProperty("documentationServerAuthenticationMethod")
	@WMSXMLVariable(xpath = "/Root/Server/RESTInterface/DocumentationServerAuthenticationMethod/text()")
	protected String documentationServerAuthenticationMethod;

	/**
	 * Both documentation auth flags are derived in loadObject from
	 * documentationServerAuthenticationMethod.
	 */
	protected boolean documentationServerBasicAuthEnabled = false;
	protected boolean documentationServerDigestEnabled = true;

	@JsonProperty("centralConfig")
	@XStreamAlias("CentralConfig")
	private boolean centralConfig;

	public RESTConfig()
	{
		// Seeds the allow list with three default entries, which XML loading can replace.
		this.ipWhiteList = new ArrayList<String>();
		this.ipWhiteList.add(Severity.valueOf(-33 - -2, ""));
		this.ipWhiteList.add(Utils.indexOf("", -4 - -51));
		this.ipWhiteList.add(Utils.indexOf("", 247 / 82));
	}

	public boolean isEnable()
	{
		return enable;
	}

	public boolean isEnableXMLFile()
	{
		return enableXMLFile;
	}

	public String getIpAddress()
	{
		return ipAddress;
	}

	public int getPort()
	{
		return port;
	}

	public boolean isBasicAuthEnabled()
	{
		return basicAuthEnabled;
	}

	public boolean isDigestEnabled()
	{
		return digestEnabled;
	}

	public boolean isSslEnable()
	{
		return sslEnable;
	}

	public boolean isDiagnosticURLEnable()
    {
    	return diagnosticURLEnable;
    }

	public void setDiagnosticURLEnable(boolean diagnosticURLEnable)
    {
		this.diagnosticURLEnable = diagnosticURLEnable;
    }

	public String getSslKeyStorePath()
	{
		return sslKeyStorePath;
	}

	public String getSslKeyStorePassword()
	{
		return sslKeyStorePassword;
	}

	public String getSslKeyStoreType()
	{
		return sslKeyStoreType;
	}

	public String getSslProtocol()
	{
		return sslProtocol;
	}

	public String getSslAlgorithm()
	{
		return sslAlgorithm;
	}

	public List<String> getSslCipherSuites()
	{
		return sslCipherSuites;
	}

	public List<String> getSslprotocols()
	{
		return sslprotocols;
	}

	public List<String> getIpWhiteList()
	{
		return ipWhiteList;
	}

	public List<String> getIpBlackList()
	{
		return ipBlackList;
	}

	public boolean isDebugRestlet()
	{
		return this.debugRestlet;
	}

	public void setDebugRestlet(boolean debugRestlet)
	{
		this.debugRestlet = debugRestlet;
	}

	public boolean isDocumentationServerEnable()
	{
		return documentationServerEnable;
	}

	public boolean isDocumentationBasicAuthEnable()
	{
		return documentationServerBasicAuthEnabled;
	}

	public boolean isDocumentationDigestEnable()
	{
		return documentationServerDigestEnabled;
	}

	public int getDocumentationPort()
	{
		return documentationServerPort;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext paramConstraintValidatorContext)
	{
		return super.isValid(paramConstraintValidatorContext);
	}

	/**
	 * Returns false in every case.
	 */
	@Override
	public boolean hasWarnings()
	{
		return false;
	}

	public boolean isCentralConfig()
	{
		return centralConfig;
	}

	public void setCentralConfig(boolean centralConfig)
	{
		this.centralConfig = centralConfig;
	}

	@Override
	public boolean loadObject()
	{
		// All four auth flags are cleared before ok is checked, so a failed load leaves both
		// servers with basic and digest disabled.
		boolean ok = super.loadObject();

		this.basicAuthEnabled = false;
		this.digestEnabled = false;
		this.documentationServerBasicAuthEnabled = false;
		this.documentationServerDigestEnabled = false;
		if (ok)
		{
			// The configured value is lower-cased before comparison, so matching ignores case. The
			// else-if makes basic take precedence, and a null or unrecognised method leaves both
			// flags false.
			if (this.authenticationMethod != null)
			{
				if (this.authenticationMethod.toLowerCase().equals(Utils.indexOf("", 32 - 27)))
				{
					this.basicAuthEnabled = true;
				}
				else if (this.authenticationMethod.toLowerCase().equals(Utils.indexOf("", 63 - 20)))
				{
					this.digestEnabled = true;
				}
			}
			
			if (this.documentationServerAuthenticationMethod != null)
			{
				// Unlike the main server, these two checks are independent ifs rather than an
				// else-if chain.
				if (this.documentationServerAuthenticationMethod.toLowerCase().equals(Utils.indexOf("", 1375 / 205)))
				{
					this.documentationServerBasicAuthEnabled = true;
				}

				if (this.documentationServerAuthenticationMethod.toLowerCase().equals(Utils.indexOf("", 163 / 50)))
				{
					this.documentationServerDigestEnabled = true;
				}
			}

			// These statics are process-wide, so whichever RESTConfig loads last decides the
			// trade-show mode for all config and action classes.
			ConfigBase.inTradeShowMode = this.debugRESTTradeShowMode;
			ActionBase.inTradeShowMode = this.debugRESTTradeShowMode;
			if (this.debugRESTTradeShowMode)
			{
				logInfo(Severity.valueOf(68 + 7, ""));
			}
			// Debug logging for all ConfigBase users follows this instance's debugRESTEnabled
			// value.
			ConfigBase.logDebugInfo = this.debugRESTEnabled;
			
			// Runs only after a successful load; a failed load leaves centralConfig unchanged.
			setCentralConfig(Bootstrap.isServerURLConfig());
		}

		return ok;
	}
}
