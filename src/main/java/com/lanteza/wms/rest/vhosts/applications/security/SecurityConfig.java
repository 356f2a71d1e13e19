package com.lanteza.wms.rest.vhosts.applications.security;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesListStrings;
import com.lanteza.wms.rest.vhosts.VHostConfig;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfigStrings;

import javax.validation.ConstraintValidatorContext;

import java.util.HashMap;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
@JacksonXmlRootElement(localName = "Security")
@WMSDescription(text = "Application Security Configuration", get = "Retrieves the Security configuration for the specified Application", put = "Updates the Security configuration for the specified Application")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/security", restVerbs = "GET,PUT", xmlFilename = "Application.xml", releaseBuild = 15089)
public class SecurityConfig extends ApplicationConfigBase
{
	@JsonProperty("secureTokenVersion")
	@JacksonXmlProperty(localName = "SecureTokenVersion")
	@WMSXMLProperty(root = "/Root/Application", name = "securitySecureTokenVersion", defaultValue = "0")
	protected int secureTokenVersion;
	
	@JsonProperty("clientStreamWriteAccess")
	@JacksonXmlProperty(localName = "ClientStreamWriteAccess")
	@WMSXMLVariable(xpath = "/Root/Application/Client/Access/StreamWriteAccess/text()")
	protected String clientStreamWriteAccess;
	
	@JsonProperty("publishRequirePassword")
	@JacksonXmlProperty(localName = "PublishRequirePassword")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPublishRequirePassword", defaultValue = "false")
	protected boolean publishRequirePassword;
	
	@JsonProperty("publishPasswordFile")
	@JacksonXmlProperty(localName = "PublishPasswordFile")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPublishPasswordFile", defaultValue = "")
	protected String publishPasswordFile;
	
	@JsonProperty("publishRTMPSecureURL")
	@JacksonXmlProperty(localName = "PublishRTMPSecureURL")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPublishRTMPSecureURL", defaultValue = "")
	protected String publishRTMPSecureURL;

	@JsonProperty("publishIPBlackList")
	@JacksonXmlProperty(localName = "PublishIPBlackList")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPublishIPBlockList", defaultValue = "")
	protected String publishIPBlackList;
	
	@JsonProperty("publishIPWhiteList")
	@JacksonXmlProperty(localName = "PublishIPWhiteList")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPublishIPAllowList", defaultValue = "")
	protected String publishIPWhiteList;
	
	@JsonProperty("publishBlockDuplicateStreamNames")
	@JacksonXmlProperty(localName = "PublishBlockDuplicateStreamNames")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPublishBlockDuplicateStreamNames", defaultValue = "false")
	protected boolean publishBlockDuplicateStreamNames;
	
	@JsonProperty("publishValidEncoders")
	@JacksonXmlProperty(localName = "PublishValidEncoders")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPublishValidEncoders", defaultValue = "")
	protected String publishValidEncoders;
	
	@JsonProperty("publishAuthenticationMethod")
	@JacksonXmlProperty(localName = "PublishAuthenticationMethod")
	@WMSXMLVariable(xpath = "/Root/Application/RTP/Authentication/PublishMethod/text()")
	protected String publishAuthenticationMethod;
	
	@JsonProperty("playMaximumConnections")
	@JacksonXmlProperty(localName = "PlayMaximumConnections")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPlayMaximumConnections", defaultValue = "0")
	protected int playMaximumConnections;
	
	@JsonProperty("playRequireSecureConnection")
	@JacksonXmlProperty(localName = "PlayRequireSecureConnection")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPlayRequireSecureConnection", defaultValue = "false")
	protected boolean playRequireSecureConnection;
	
	@JsonProperty("secureTokenSharedSecret")
	@JacksonXmlProperty(localName = "SecureTokenSharedSecret")
	@WMSXMLProperty(root = "/Root/Application", name = "securitySecureTokenSharedSecret", defaultValue = "")
	protected String secureTokenSharedSecret;

	@JsonProperty("secureTokenUseTEAForRTMP")
	@JacksonXmlProperty(localName = "SecureTokenUseTEAForRTMP")
	@WMSXMLProperty(root = "/Root/Application", name = "securitySecureTokenUseTEAForRTMP", defaultValue = "false")
	protected boolean secureTokenUseTEAForRTMP;

	@JsonProperty("secureTokenIncludeClientIPInHash")
	@JacksonXmlProperty(localName = "SecureTokenIncludeClientIPInHash")
	@WMSXMLProperty(root = "/Root/Application", name = "securitySecureTokenIncludeClientIPInHash", defaultValue = "false")
	protected boolean secureTokenIncludeClientIPInHash;

	@JsonProperty("secureTokenHashAlgorithm")
	@JacksonXmlProperty(localName = "SecureTokenHashAlgorithm")
	@WMSXMLProperty(root = "/Root/Application", name = "securitySecureTokenHashAlgorithm", defaultValue = "")
	protected String secureTokenHashAlgorithm;

	@JsonProperty("secureTokenQueryParametersPrefix")
	@JacksonXmlProperty(localName = "SecureTokenQueryParametersPrefix")
	@WMSXMLProperty(root = "/Root/Application", name = "securitySecureTokenQueryParametersPrefix", defaultValue = "")
	protected String secureTokenQueryParametersPrefix;

	@JsonProperty("secureTokenOriginSharedSecret")
	@JacksonXmlProperty(localName = "SecureTokenOriginSharedSecret")
	@WMSXMLProperty(root = "/Root/Application", name = "secureTokenOriginSharedSecret", defaultValue = "")
	protected String secureTokenOriginSharedSecret;
	
	@JsonProperty("playIPBlackList")
	@JacksonXmlProperty(localName = "PlayIPBlackList")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPlayIPBlockList", defaultValue = "")
	protected String playIPBlackList;
	
	@JsonProperty("playIPWhiteList")
	@JacksonXmlProperty(localName = "PlayIPWhiteList")
	@WMSXMLProperty(root = "/Root/Application", name = "securityPlayIPAllowList", defaultValue = "")
	protected String playIPWhiteList;
	
	@JsonProperty("playAuthenticationMethod")
	@JacksonXmlProperty(localName = "PlayAuthenticationMethod")
	@WMSXMLVariable(xpath = "/Root/Application/RTP/Authentication/PlayMethod/text()")
	protected String playAuthenticationMethod;

	public SecurityConfig()
	{
		super();
	}

	public SecurityConfig(String vhostName, String appName)
	{
		super(vhostName, appName);
	}
	
	@Override
	public boolean loadObject()
	{
		boolean ret = super.loadObject();
		if (ret)
		{
			int key = TranscoderOverlayDecodeAppConfigStrings.startsWith();
			String vhostName = getStringVariable(TranscoderOverlayDecodeAppConfigStrings.startsWith(1239 / 241,
					key * 4 % key == 0 ? "" : TranscoderOverlayDecodeAppConfigStrings.startsWith(77, "")));

			try
			{
				if (publishValidEncoders == null || publishValidEncoders.isEmpty())
				{
					VHostConfig vhost = new VHostConfig(vhostName);
					vhost.loadObject();
					publishValidEncoders = vhost.getSecurityPublishValidEncoders();
				}
			}
			catch(Exception e)
			{}
		}
		return ret;
	}

	/*
	 * clearInheritedPublishValidEncoders()
	 * 
	 * Checks the current publishValidEncoders value against the one from the VHostConfig.
	 * If they match, sets the value here to an empty string.
	 */
	
	private final void clearInheritedPublishValidEncoders()
	{
		if(publishValidEncoders != null)
		{
			int key = TranscoderOverlayDecodeAppConfigStrings.startsWith();
			String vhostName = getStringVariable(TranscoderOverlayDecodeAppConfigStrings.startsWith(18 - 39,
					key * 2 % key == 0 ? "" : TranscoderOverlayDecodeAppConfigStrings.startsWith(77, "")));
			VHostConfig vhost = new VHostConfig(vhostName);
			vhost.loadObject();
			if(publishValidEncoders.equals(vhost.getSecurityPublishValidEncoders()))
			{
				publishValidEncoders = "";
			}
		}
	}
	
	@Override
	public WMSResponse saveObject() throws ConfigBase.ConfigBaseException
	{
		try
		{
			clearInheritedPublishValidEncoders();
			return super.saveObject();
		}
		catch(ParseException e)
		{
			return null;
		}
	}
	
	@Override
	public WMSResponse saveNewObject() throws ConfigBase.ConfigBaseException
	{
		try
		{
			clearInheritedPublishValidEncoders();
			return super.saveNewObject();
		}
		catch(ParseException e)
		{
			return null;
		}
	}
	
	
	/*
	 * Getters and Setters
	 */
	
	
	/**
	 * Returns the value for the <code>publishRequirePassword</code> property of this object.
	 * 
	 * @return the value of the publishRequirePassword property
	 */
	public boolean isPublishRequirePassword()
	{
		return publishRequirePassword;
	}

	/**
	 * Assigns the value for the <code>publishRequirePassword</code> property of this object.
	 * 
	 * @param publishRequirePassword the publishRequirePassword property to set
	 */
	public void setPublishRequirePassword(boolean publishRequirePassword)
	{
		this.publishRequirePassword = publishRequirePassword;
	}

	/**
	 * Returns the value for the <code>publishPasswordFile</code> property of this object.
	 * 
	 * @return the value of the publishPasswordFile property
	 */
	public String getPublishPasswordFile()
	{
		return publishPasswordFile;
	}

	/**
	 * Assigns the value for the <code>publishPasswordFile</code> property of this object.
	 * 
	 * @param publishPasswordFile the publishPasswordFile property to set
	 */
	public void setPublishPasswordFile(String publishPasswordFile)
	{
		this.publishPasswordFile = publishPasswordFile;
	}

	/**
	 * Returns the value for the <code>publishRTMPSecureURL</code> property of this object.
	 * 
	 * @return the value of the publishRTMPSecureURL property
	 */
	public String getPublishRTMPSecureURL()
	{
		return publishRTMPSecureURL;
	}

	/**
	 * Assigns the value for the <code>publishRTMPSecureURL</code> property of this object.
	 * 
	 * @param publishRTMPSecureURL the publishRTMPSecureURL property to set
	 */
	public void setPublishRTMPSecureURL(String publishRTMPSecureURL)
	{
		this.publishRTMPSecureURL = publishRTMPSecureURL;
	}

	/**
	 * Returns the value for the <code>publishIPWhiteList</code> property of this object.
	 * 
	 * @return the value of the publishIPWhiteList property
	 */
	public String getPublishIPWhiteList()
	{
		return publishIPWhiteList;
	}

	/**
	 * Assigns the value for the <code>publishIPWhiteList</code> property of this object.
	 * 
	 * @param publishIPWhiteList the publishIPWhiteList property to set
	 */
	public void setPublishIPWhiteList(String publishIPWhiteList)
	{
		this.publishIPWhiteList = publishIPWhiteList;
	}

	/**
	 * Returns the value for the <code>publishIPBlackList</code> property of this object.
	 * 
	 * @return the value of the publishIPBlackList property
	 */
	public String getPublishIPBlackList()
	{
		return publishIPBlackList;
	}

	/**
	 * Assigns the value for the <code>publishIPBlackList</code> property of this object.
	 * 
	 * @param publishIPBlackList the publishIPBlackList property to set
	 */
	public void setPublishIPBlackList(String publishIPBlackList)
	{
		this.publishIPBlackList = publishIPBlackList;
	}

	/**
	 * Returns the value for the <code>publishBlockDuplicateStreamNames</code> property of this object.
	 * 
	 * @return the value of the publishBlockDuplicateStreamNames property
	 */
	public boolean isPublishBlockDuplicateStreamNames()
	{
		return publishBlockDuplicateStreamNames;
	}

	/**
	 * Assigns the value for the <code>publishBlockDuplicateStreamNames</code> property of this object.
	 * 
	 * @param publishBlockDuplicateStreamNames the publishBlockDuplicateStreamNames property to set
	 */
	public void setPublishBlockDuplicateStreamNames(boolean publishBlockDuplicateStreamNames)
	{
		this.publishBlockDuplicateStreamNames = publishBlockDuplicateStreamNames;
	}

	/**
	 * Returns the value for the <code>publishValidEncoders</code> property of this object.
	 * 
	 * @return the value of the publishValidEncoders property
	 */
	public String getPublishValidEncoders()
	{
		return publishValidEncoders;
	}

	/**
	 * Assigns the value for the <code>publishValidEncoders</code> property of this object.
	 * 
	 * @param publishValidEncoders the publishValidEncoders property to set
	 */
	public void setPublishValidEncoders(String publishValidEncoders)
	{
		this.publishValidEncoders = publishValidEncoders;
	}

	/**
	 * Returns the value for the <code>publishAuthenticationMethod</code> property of this object.
	 * 
	 * @return the value of the publishAuthenticationMethod property
	 */
	public String getPublishAuthenticationMethod()
	{
		return publishAuthenticationMethod;
	}

	/**
	 * Assigns the value for the <code>publishAuthenticationMethod</code> property of this object.
	 * 
	 * @param publishAuthenticationMethod the publishAuthenticationMethod property to set
	 */
	public void setPublishAuthenticationMethod(String publishAuthenticationMethod)
	{
		this.publishAuthenticationMethod = publishAuthenticationMethod;
	}

	/**
	 * Returns the value for the <code>clientStreamWriteAccess</code> property of this object.
	 * 
	 * @return the value of the clientStreamWriteAccess property
	 */
	public String getClientStreamWriteAccess()
	{
		return clientStreamWriteAccess;
	}

	/**
	 * Assigns the value for the <code>clientStreamWriteAccess</code> property of this object.
	 * 
	 * @param clientStreamWriteAccess the clientStreamWriteAccess property to set
	 */
	public void setClientStreamWriteAccess(String clientStreamWriteAccess)
	{
		this.clientStreamWriteAccess = clientStreamWriteAccess;
	}

	/**
	 * Returns the value for the <code>playMaximumConnections</code> property of this object.
	 * 
	 * @return the value of the playMaximumConnections property
	 */
	public int getPlayMaximumConnections()
	{
		return playMaximumConnections;
	}

	/**
	 * Assigns the value for the <code>playMaximumConnections</code> property of this object.
	 * 
	 * @param playMaximumConnections the playMaximumConnections property to set
	 */
	public void setPlayMaximumConnections(int playMaximumConnections)
	{
		this.playMaximumConnections = playMaximumConnections;
	}

	/**
	 * Returns the value for the <code>playRequireSecureConnection</code> property of this object.
	 * 
	 * @return the value of the playRequireSecureConnection property
	 */
	public boolean isPlayRequireSecureConnection()
	{
		return playRequireSecureConnection;
	}

	/**
	 * Assigns the value for the <code>playRequireSecureConnection</code> property of this object.
	 * 
	 * @param playRequireSecureConnection the playRequireSecureConnection property to set
	 */
	public void setPlayRequireSecureConnection(boolean playRequireSecureConnection)
	{
		this.playRequireSecureConnection = playRequireSecureConnection;
	}

	/**
	 * Returns the value for the <code>secureTokenSharedSecret</code> property of this object.
	 * 
	 * @return the value of the secureTokenSharedSecret property
	 */
	public String getSecureTokenSharedSecret()
	{
		return secureTokenSharedSecret;
	}

	/**
	 * Assigns the value for the <code>secureTokenSharedSecret</code> property of this object.
	 * 
	 * @param secureTokenSharedSecret the secureTokenSharedSecret property to set
	 */
	public void setSecureTokenSharedSecret(String secureTokenSharedSecret)
	{
		this.secureTokenSharedSecret = secureTokenSharedSecret;
	}

	/**
	 * Returns the value for the <code>secureTokenOriginSharedSecret</code> property of this object.
	 * 
	 * @return the value of the secureTokenOriginSharedSecret property
	 */
	public String getSecureTokenOriginSharedSecret()
	{
		return secureTokenOriginSharedSecret;
	}

	/**
	 * Assigns the value for the <code>secureTokenOriginSharedSecret</code> property of this object.
	 * 
	 * @param secureTokenOriginSharedSecret the secureTokenOriginSharedSecret property to set
	 */
	public void setSecureTokenOriginSharedSecret(String secureTokenOriginSharedSecret)
	{
		this.secureTokenOriginSharedSecret = secureTokenOriginSharedSecret;
	}
	
	/**
	 * Returns the value for the <code>playIPBlackList</code> property of this object.
	 * 
	 * @return the value of the playIPBlackList property
	 */
	public String getPlayIPBlackList()
	{
		return playIPBlackList;
	}

	/**
	 * Assigns the value for the <code>playIPBlackList</code> property of this object.
	 * 
	 * @param playIPBlackList the playIPBlackList property to set
	 */
	public void setPlayIPBlackList(String playIPBlackList)
	{
		this.playIPBlackList = playIPBlackList;
	}

	/**
	 * Returns the value for the <code>playIPWhiteList</code> property of this object.
	 * 
	 * @return the value of the playIPWhiteList property
	 */
	public String getPlayIPWhiteList()
	{
		return playIPWhiteList;
	}

	/**
	 * Assigns the value for the <code>playIPWhiteList</code> property of this object.
	 * 
	 * @param playIPWhiteList the playIPWhiteList property to set
	 */
	public void setPlayIPWhiteList(String playIPWhiteList)
	{
		this.playIPWhiteList = playIPWhiteList;
	}

	/**
	 * Returns the value for the <code>playAuthenticationMethod</code> property of this object.
	 * 
	 * @return the value of the playAuthenticationMethod property
	 */
	public String getPlayAuthenticationMethod()
	{
		return playAuthenticationMethod;
	}

	/**
	 * Assigns the value for the <code>playAuthenticationMethod</code> property of this object.
	 * 
	 * @param playAuthenticationMethod the playAuthenticationMethod property to set
	 */
	public void setPlayAuthenticationMethod(String playAuthenticationMethod)
	{
		this.playAuthenticationMethod = playAuthenticationMethod;
	}

	/**
	 * Returns the value for the <code>secureTokenVersion</code> property of this object.
	 * 
	 * @return the value of the secureTokenVersion property
	 */
	public int getSecureTokenVersion()
	{
		return secureTokenVersion;
	}

	/**
	 * Assigns the value for the <code>secureTokenVersion</code> property of this object.
	 * 
	 * @param secureTokenVersion the secureTokenVersion property to set
	 */
	public void setSecureTokenVersion(int secureTokenVersion)
	{
		this.secureTokenVersion = secureTokenVersion;
	}

	/**
	 * Returns the value for the <code>secureTokenUseTEAForRTMP</code> property of this object.
	 * 
	 * @return the value of the secureTokenUseTEAForRTMP property
	 */
	public boolean isSecureTokenUseTEAForRTMPSecurity()
	{
		return secureTokenUseTEAForRTMP;
	}

	/**
	 * Assigns the value for the <code>secureTokenUseTEAForRTMP</code> property of this object.
	 * 
	 * @param secureTokenUseTEAForRTMP the secureTokenUseTEAForRTMP property to set
	 */
	public void setSecureTokenUseTEAForRTMPSecurity(boolean secureTokenUseTEAForRTMP)
	{
		this.secureTokenUseTEAForRTMP = secureTokenUseTEAForRTMP;
	}

	/**
	 * Returns the value for the <code>secureTokenIncludeClientIPInHash</code> property of this object.
	 * 
	 * @return the value of the secureTokenIncludeClientIPInHash property
	 */
	public boolean isSecureTokenIncludeClientIPInHash()
	{
		return secureTokenIncludeClientIPInHash;
	}

	/**
	 * Assigns the value for the <code>secureTokenIncludeClientIPInHash</code> property of this object.
	 * 
	 * @param secureTokenIncludeClientIPInHash the secureTokenIncludeClientIPInHash property to set
	 */
	public void setSecureTokenIncludeClientIPInHash(boolean secureTokenIncludeClientIPInHash)
	{
		this.secureTokenIncludeClientIPInHash = secureTokenIncludeClientIPInHash;
	}

	/**
	 * Returns the value for the <code>secureTokenHashAlgorithm</code> property of this object.
	 * 
	 * @return the value of the secureTokenHashAlgorithm property
	 */
	public String getSecureTokenHashAlgorithm()
	{
		return secureTokenHashAlgorithm;
	}

	/**
	 * Assigns the value for the <code>secureTokenHashAlgorithm</code> property of this object.
	 * 
	 * @param secureTokenHashAlgorithm the secureTokenHashAlgorithm property to set
	 */
	public void setSecureTokenHashAlgorithm(String secureTokenHashAlgorithm)
	{
		this.secureTokenHashAlgorithm = secureTokenHashAlgorithm;
	}
	
	/**
	 * Returns the value for the <code>secureTokenQueryParametersPrefix</code> property of this object.
	 * 
	 * @return the value of the secureTokenQueryParametersPrefix property
	 */
	public String getSecureTokenQueryParametersPrefix()
	{
		return secureTokenQueryParametersPrefix;
	}

	/**
	 * Assigns the value for the <code>secureTokenQueryParametersPrefix</code> property of this object.
	 * 
	 * @param secureTokenQueryParametersPrefix the secureTokenQueryParametersPrefix property to set
	 */
	public void setSecureTokenQueryParametersPrefix(String secureTokenQueryParametersPrefix)
	{
		this.secureTokenQueryParametersPrefix = secureTokenQueryParametersPrefix;
	}

	
	
	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		try
		{
			return super.isValid(context);
		}
		catch(ParseException e)
		{
			return false;
		}
	}

	@Override
	public boolean hasWarnings()
	/*
	 * @return true if there are warnings to report for this object
	 */
	{
		try
		{
			return super.hasWarnings();
		}
		catch(ParseException e)
		{
			return false;
		}
	}


	public static SecurityConfig getObjectFromREST(String serverName, String vhostName, String appName, WMSClientSecurity session)
	{
		HashMap<String, String> vars = new HashMap<String, String>();
		int key = TranscoderOverlayDecodeAppConfigStrings.startsWith();
		vars.put(TranscoderOverlayDecodeAppConfigStrings.startsWith(313 / 68,
				key * 4 % key != 0 ? TranscoderOverlayDecodeAppConfigStrings.startsWith(36, "") : ""), serverName);
		int key1 = TranscoderOverlayDecodeAppConfigStrings.startsWith();
		vars.put(TranscoderOverlayDecodeAppConfigStrings.startsWith(45 * 7,
				key1 * 3 % key1 == 0 ? "" : SourceDriverNamesListStrings.substring("", 70)), vhostName);
		vars.put("appName", appName);
		String url = getUrl(vars, SecurityConfig.class);
		return (SecurityConfig) getObjectFromREST(url, SecurityConfig.class, session);
	}

	public boolean useCoreSecurityModule()
	{
		boolean ret = false;

		if (this.publishRequirePassword)
			ret = true;

		if (publishIPWhiteList != null && publishIPWhiteList.length() > 0)
			ret = true;

		if (publishIPBlackList != null && publishIPBlackList.length() > 0)
			ret = true;

		if (publishBlockDuplicateStreamNames)
			ret = true;

		if (publishValidEncoders != null && publishValidEncoders.length() > 0)
			ret = true;

		if (playRequireSecureConnection)
			ret = true;

		if (secureTokenSharedSecret != null && secureTokenSharedSecret.length() > 1)
			ret = true;

		if (playIPWhiteList != null && playIPWhiteList.length() > 1)
			ret = true;

		if (playIPBlackList != null && playIPBlackList.length() > 1)
			ret = true;

		if (playMaximumConnections > 0)
			ret = true;

		return ret;
	}

	public static class ParseException extends RuntimeException
	{
		
	}
}
