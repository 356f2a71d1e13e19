/*
 * Serves the advanced settings of an application stream file at the "/adv" REST location, which
 * accepts GET and PUT and uses the same ".stream" file as the plain resource. It reuses
 * StreamFileConfigAdv and adds the application name as a URL key. The base directory is resolved
 * the same way, by loading the application's StreamConfigurationConfig and expanding its storage
 * directory. Two static helpers fetch the object over REST, and one of them can append a suffix to
 * the URL.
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
import com.lanteza.wms.rest.vhosts.streamfiles.StreamFileConfigAdv;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamFile")
@WMSDescription(text = "Application Advanced Stream File", get = "Retrieves the Advanced Stream File configuration", put = "Updates the Advanced Stream File configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/streamfiles/{streamfileName}/adv", restVerbs = "GET,PUT", xmlFilename = "{streamfileName}.stream")
public class StreamFileAppConfigAdv extends StreamFileConfigAdv {
	/**
	 * Left out of XStream output, and hidden from field reflection by getDeclaredFields.
	 */
	@XStreamOmitField
	protected String appName;

	public StreamFileAppConfigAdv() {
	}

	/**
	 * For callers outside a REST request. doInit registers the same keys from the request path.
	 */
	public StreamFileAppConfigAdv(String vhostName, String appName, String streamfileName) {
		this.vhostName = vhostName;
		this.appName = appName;
		this.streamfileName = streamfileName;
		addToStringKeyMap(Utils.indexOf("", 39 + 84), vhostName);
		addToStringKeyMap(Severity.valueOf(33 * 35, ""), appName);
		addToStringKeyMap(Utils.indexOf("", -11 - -26), streamfileName);
		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("", 17 - -61));
		addToStringKeyMapFromRequest(Severity.valueOf(26 + 1, ""));
		addToStringKeyMapFromRequest(Severity.valueOf(45 - -29, ""));
		setPathMap();
	}

	@Override
	protected String getBaseDir() {
		setPathMap();
		String stringVariable = getStringVariable(Severity.valueOf(29 + 84, ""));
		String stringVariable2 = getStringVariable(Utils.indexOf("", -5 - -21));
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

	/**
	 * Fetches the advanced settings from the plain resource URL built from the three names.
	 */
	public static StreamFileAppConfigAdv getObjectFromREST(String vhostName, String appName, String streamfileName, WMSClientSecurity security) {
		HashMap hashMap = new HashMap();
		hashMap.put(Utils.indexOf("", -66 - -47), vhostName);
		hashMap.put(Utils.indexOf("", 4 + 78), appName);
		hashMap.put(Utils.indexOf("", 11 * 3), streamfileName);
		return (StreamFileAppConfigAdv) getObjectFromREST(getUrl(hashMap, StreamFileAppConfigAdv.class), StreamFileAppConfigAdv.class, security);
	}

	/**
	 * Same as the overload above, but with an optional suffix on the URL.
	 */
	public static StreamFileAppConfigAdv getObjectFromREST(String vhostName, String appName, String streamfileName, String urlSuffix, WMSClientSecurity security) {
		HashMap hashMap = new HashMap();
		hashMap.put(Severity.valueOf(23 * 33, ""), vhostName);
		hashMap.put(Utils.indexOf("", 107 + 64), appName);
		hashMap.put(Severity.valueOf(107 - 36, ""), streamfileName);
		String url = getUrl(hashMap, StreamFileAppConfigAdv.class);
		// A null or empty suffix leaves the URL as built. Any other suffix is appended verbatim,
		// with no separator added.
		if (urlSuffix != null && !urlSuffix.isEmpty()) {
			url = url + "" + urlSuffix;
		}
		return (StreamFileAppConfigAdv) getObjectFromREST(url, StreamFileAppConfigAdv.class, security);
	}
}
