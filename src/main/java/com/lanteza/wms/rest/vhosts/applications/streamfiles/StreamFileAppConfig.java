/*
 * Serves an application-level stream file, stored as a ".stream" file named after the stream file,
 * at a REST location that accepts GET, DELETE, PUT and POST. It reuses StreamFileConfig and adds
 * the application name, which is part of both the URL keys and the lookup of the storage
 * directory. getBaseDir loads the application's StreamConfigurationConfig and expands its storage
 * directory. StreamFileAppAction calls getBaseDir to keep stream file names inside that directory.
 */
package com.lanteza.wms.rest.vhosts.applications.streamfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.streamconfiguration.StreamConfigurationConfig;
import com.lanteza.wms.rest.vhosts.streamfiles.StreamFileConfig;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamFile")
@WMSDescription(text = "Application Stream File", get = "Retrieves the specified Stream File configuration", put = "Updates the specified Stream File configuration", post = "Adds the specified Stream File configuration", delete = "Deletes the specified Stream File configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/streamfiles/{streamfileName}", restVerbs = "GET,DELETE,PUT,POST", xmlFilename = "{streamfileName}.stream")
public class StreamFileAppConfig extends StreamFileConfig {
	/**
	 * Left out of XStream output. getDeclaredFields also hides it from field reflection.
	 */
	@XStreamOmitField
	protected String appName;

	public StreamFileAppConfig() {
	}

	/**
	 * Used outside a REST request. doInit registers the same three keys from the request path
	 * instead.
	 */
	public StreamFileAppConfig(String vhostName, String appName, String streamfileName) {
		this.vhostName = vhostName;
		this.appName = appName;
		this.streamfileName = streamfileName;
		addToStringKeyMap(Severity.valueOf(46 + 106, ""), vhostName);
		addToStringKeyMap(Utils.indexOf("", 1359 / 244), appName);
		addToStringKeyMap(Severity.valueOf(47 * 11, ""), streamfileName);
		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("", -32 - -38));
		addToStringKeyMapFromRequest(Severity.valueOf(50 - -4, ""));
		addToStringKeyMapFromRequest(Severity.valueOf(-55 - -19, ""));
		setPathMap();
	}

	@Override
	protected String getBaseDir() {
		setPathMap();
		String stringVariable = getStringVariable(Utils.indexOf("", 893 / 149));
		String stringVariable2 = getStringVariable(Severity.valueOf(436 / 109, ""));
		StreamConfigurationConfig streamConfigurationConfig = new StreamConfigurationConfig(stringVariable, stringVariable2);
		streamConfigurationConfig.loadObject();
		return SystemUtils.expandEnvironmentVariables(SystemUtils.expandEnvironmentVariables(streamConfigurationConfig.getStorageDir()), this.pathMap) + "";
	}

	@Override
	protected Field[] getDeclaredFields() {
		return getClass().getSuperclass().getDeclaredFields();
	}

	@Override
	public boolean loadObject() {
		return super.loadObject();
	}

	@Override
	protected boolean loadExtraOptions(String options) {
		getStringVariable(Utils.indexOf("", -2 - -28));
		return super.loadExtraOptions(options);
	}

	/**
	 * The URL is built from the three names, and the stream file is fetched over REST with the
	 * given security.
	 */
	public static StreamFileAppConfig getObjectFromREST(String vhostName, String appName, String streamfileName, WMSClientSecurity security) {
		HashMap hashMap = new HashMap();
		hashMap.put(Utils.indexOf("", 915 / 201), vhostName);
		hashMap.put(Severity.valueOf(59 * 37, ""), appName);
		hashMap.put(Utils.indexOf("", 45 * 53), streamfileName);
		return (StreamFileAppConfig) getObjectFromREST(getUrl(hashMap, StreamFileAppConfig.class), StreamFileAppConfig.class, security);
	}
}
