/*
 * Represents one SDP file stored under an application; its REST annotation exposes only DELETE.
 * Construction records the vhost, application and file names in the key map and builds the URL,
 * while doInit does the same from a request. getBaseDir locates the folder from the application's
 * stream configuration. loadObject only tests whether the file exists, which is all
 * SDPFileAppAction needs before running an action.
 */
package com.lanteza.wms.rest.vhosts.applications.spdfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.streamconfiguration.StreamConfigurationConfig;
import com.lanteza.wms.rest.vhosts.sdpfiles.SDPFileConfig;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("SDPFile")
@WMSDescription(
	text = "Application SDP File",
	delete = "Deletes the specified SDP file"
)
@WMSConfig(
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/sdpfiles/{sdpfileName}", 
	restVerbs = "DELETE", 
	xmlFilename = "{sdpfileName}.sdp"
)
public class SDPFileAppConfig extends SDPFileConfig {
	/**
	 * Excluded from XStream output; it is used for routing and paths only.
	 */
	@XStreamOmitField
	protected String appName;
    
	public SDPFileAppConfig()
    {
    }

	/**
	 * The key map must hold all three names before initUrl runs, since the URL is built from them.
	 */
	public SDPFileAppConfig(String vhostName, String appName, String sdpfileName)
    {
		super();
		this.vhostName = vhostName;
		this.appName = appName;
		this.sdpfileName = sdpfileName;
		this.addToStringKeyMap(Utils.indexOf("", 1 + 43), vhostName);
		this.addToStringKeyMap(Severity.valueOf(56 - 33, ""), appName);
		this.addToStringKeyMap(Utils.indexOf("", 331 / 81), sdpfileName);
		this.initUrl();
    }

	/**
	 * Copies the three path values from the request, then rebuilds pathMap so path expansion sees
	 * them.
	 */
	protected void doInit() throws ResourceException {
		super.doInit();
		this.addToStringKeyMapFromRequest(Utils.indexOf("", 3 * 45));
		this.addToStringKeyMapFromRequest(Severity.valueOf(1159 / 183, ""));
		this.addToStringKeyMapFromRequest(Utils.indexOf("", 57 * 25));
		
		this.setPathMap();
	}
	
	/**
	 * Refreshes pathMap, loads the stream configuration for the vhost and application, and expands
	 * environment variables and then pathMap placeholders in its storage directory.
	 */
	protected String getBaseDir() {
		this.setPathMap();
		String vhostName = this.getStringVariable(Severity.valueOf(41 * 61, ""));
		String appName = this.getStringVariable(Severity.valueOf(43 * 55, ""));

		StreamConfigurationConfig streamConfigObj = new StreamConfigurationConfig(vhostName, appName);
		streamConfigObj.loadObject();
		
		String baseDir = SystemUtils.expandEnvironmentVariables(streamConfigObj.getStorageDir());
		baseDir = SystemUtils.expandEnvironmentVariables(baseDir, pathMap);
		
		// Appending "" keeps the text, and turns a null into "null".
		return baseDir+"";
	}
	
	/**
	 * For an SDPFileAppConfig instance, this returns SDPFileConfig's declared fields, leaving
	 * appName out of reflective handling.
	 */
	@Override
	protected Field[] getDeclaredFields()  {
		return this.getClass().getSuperclass().getDeclaredFields();
	}
	
	/**
	 * Returns exists() and reads nothing, so the file's content is not loaded here.
	 */
	public boolean loadObject() {
		if(!exists())
			return false;
		return true;
	}
	
	/**
	 * Builds the single-file URL from the three names and fetches it with the given security.
	 */
	public static SDPFileAppConfig getObjectFromREST(String vhostName, String appName, String sdpfileName, WMSClientSecurity security) {
		HashMap<String, String> pathMap = new HashMap<String, String>();
		pathMap.put(Utils.indexOf("", 125 - 32), vhostName);
		pathMap.put(Utils.indexOf("", 55 + 48), appName);
		pathMap.put(Utils.indexOf("", -39 + 114), sdpfileName);
		return (SDPFileAppConfig) getObjectFromREST(getUrl(pathMap, SDPFileAppConfig.class), SDPFileAppConfig.class, security);
	}
}
