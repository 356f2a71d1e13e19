/*
 * Serves the list of applications on a vhost over REST and keeps a process-wide cache of each
 * application's loaded ApplicationConfig. GET builds the list in loadObject, and POST creates one
 * application through ApplicationConfig. initApplicationInfoCache fills the cache lazily per
 * vhost, and every update and delete method calls it first, so a vhost is scanned only while it
 * has no cache entry. loadObject turns the cached configs into sorted AppShortObject entries, and
 * the update overloads patch parts of entries already cached.
 */
package com.lanteza.wms.rest.vhosts.applications;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.drm.DRMConfig;
import com.lanteza.wms.rest.vhosts.applications.dvr.DVRConfig;
import com.lanteza.wms.rest.vhosts.applications.modules.ModulesConfig;
import com.lanteza.wms.rest.vhosts.applications.streamconfiguration.StreamConfigurationConfig;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderAppConfig;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@SuppressWarnings("serial")
@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Applications")
@WMSDescription(text = "Application Operations", get = "Retrieves the list of Applications for the specifed vhost", post = "Adds an Application to the list of Applications  for the specifed vhost")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications", xmlFilename = "", restVerbs = "GET,POST")
public class ApplicationsConfig extends ConfigBase {

	@XStreamOmitField
	protected String vhostName;
	
	@JsonProperty("applications")
	@XStreamImplicit(itemFieldName = "Application")
	private List<AppShortObject> applicationsList = new ArrayList<AppShortObject>();

	/**
	 * Maps each vhost name to a map from application name to its loaded ApplicationConfig. Being
	 * static, it is shared by every instance; application entries leave it only through
	 * deleteAppplicationInfoCache.
	 */
	protected static @XStreamOmitField HashMap<String, HashMap<String, ApplicationConfig>> applicationInfoCache = new HashMap<String, HashMap<String, ApplicationConfig>>();


	public ApplicationsConfig() {
	
	}
	
	public ApplicationsConfig(String vhostName) {
		this.vhostName = vhostName;
	}
	
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("", 1046 / 216));
		vhostName = getStringVariable(Severity.valueOf(-29 - 25, ""));
	}

	public List<AppShortObject> getApplicationsList() {
		return applicationsList;
	}

	public void setApplicationsList2(List<AppShortObject> applicationsList) {
		this.applicationsList = applicationsList;
	}

	/**
	 * Returns null because the list is assembled from the cache, not read from a file of its own.
	 */
	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public boolean loadObject() {
		// Falls back to the request variable when neither the constructor nor doInit set a vhost
		// name.
		if(vhostName == null)
			vhostName = getStringVariable(Utils.indexOf("", 474/114));

		initApplicationInfoCache(vhostName);
		
		applicationsList.clear();
		HashMap<String, ApplicationConfig> vhostCache = applicationInfoCache.get(vhostName);
		// A missing vhost entry means the cache could not be filled (no such vhost, or the class
		// check failed), so the list stays empty.
		if(vhostCache == null)
			return false;
		
		// HashMap keys come in no fixed order, so they are copied and sorted; applications named
		// vod and live come out as live, vod. Each entry links to restURI with the application
		// name appended.
		List<String> appNames = new ArrayList<String>(vhostCache.keySet());
		Collections.sort(appNames);
		
		for(String appName: appNames)
		{
			applicationsList.add(new AppShortObject(appName, applicationInfoCache.get(vhostName).get(appName),restURI+ ""+appName));
		}
		
		return true;
	}

	@Override
	public Representation post(Representation entity) {
		// Creation is delegated to a fresh ApplicationConfig; its status is copied onto this
		// response, and so is the XML of any exception it recorded.
		ApplicationConfig config = new ApplicationConfig();
		Representation retval = config.post(entity, getRequest());
		setStatus(config.getStatus());
		if (config.currentException != null) {
			getResponse().setEntity(config.currentException.getXML(), MediaType.APPLICATION_XML);
		}
		return retval;
	}

	public static ApplicationsConfig getObjectFromREST(String serverName, WMSClientSecurity security) {
		// Builds the resource URL from a looked-up string and the server name, then fetches the
		// list with the supplied security settings.
		return (ApplicationsConfig) getObjectFromREST(getUrl(Utils.indexOf("", 13 - -11), serverName, ApplicationsConfig.class), ApplicationsConfig.class, security);
	}
	
	public static void initApplicationInfoCache(String vhostName)
	{
		try {
			// Returning early once a vhost has an entry is what keeps the update methods from
			// scanning it again.
			if(applicationInfoCache.containsKey(vhostName))
				return;
			
			// If this class lookup fails, the exception is swallowed and no entry is created, so
			// later calls try the scan again.
			Class.forName(Severity.valueOf(17 * 39, ""));
			IVHost vhost = VHostSingleton.getInstance(vhostName);
	        if (vhost != null) {
				// The empty entry is stored before the loop, so the updateAppplicationInfoCache
				// call inside it finds the vhost present and does not start another scan.
				// Applications whose config fails to load are left out.
				applicationInfoCache.put(vhostName, new HashMap<String, ApplicationConfig>());
				List<String> appNames = vhost.getApplicationFolderNames();
				Collections.sort(appNames);
				for(String appName : appNames)
				{
					ApplicationConfig appConfig = new ApplicationConfig(vhostName, appName);
					if(appConfig.loadObject())
						updateAppplicationInfoCache(vhostName, appName, appConfig);
				}
			} 
	        
		} catch (ClassNotFoundException ex) {
		}		
	}
	
	/**
	 * Adds or replaces the whole cached config for an application, unlike the other overloads,
	 * which only change an entry that already exists.
	 */
	public static void updateAppplicationInfoCache(String vhostName, String appName, ApplicationConfig config)
	{
		initApplicationInfoCache(vhostName);
		if(applicationInfoCache.containsKey(vhostName))
			applicationInfoCache.get(vhostName).put(appName,  config);
	}
	
	/**
	 * Swaps new DRM settings into the cached config; an application that is not in the cache is
	 * ignored.
	 */
	public static void updateAppplicationInfoCache(String vhostName, String appName, DRMConfig config)
	{
		initApplicationInfoCache(vhostName);
		if(applicationInfoCache.containsKey(vhostName) && applicationInfoCache.get(vhostName).containsKey(appName))
			applicationInfoCache.get(vhostName).get(appName).setDrmConfig(config);
	}
	
	/**
	 * Same rule as the DRM overload, applied to the DVR settings.
	 */
	public static void updateAppplicationInfoCache(String vhostName, String appName, DVRConfig config)
	{
		initApplicationInfoCache(vhostName);
		if(applicationInfoCache.containsKey(vhostName) && applicationInfoCache.get(vhostName).containsKey(appName))
			applicationInfoCache.get(vhostName).get(appName).setDvrConfig(config);
	}

	/**
	 * Same rule, applied to the transcoder settings.
	 */
	public static void updateAppplicationInfoCache(String vhostName, String appName, TranscoderAppConfig config)
	{
		initApplicationInfoCache(vhostName);
		if(applicationInfoCache.containsKey(vhostName) && applicationInfoCache.get(vhostName).containsKey(appName))
			applicationInfoCache.get(vhostName).get(appName).setTranscoderConfig(config);
	}
	
	/**
	 * Same rule, applied to the module list that AppShortObject later scans for DRM modules.
	 */
	public static void updateAppplicationInfoCache(String vhostName, String appName, ModulesConfig config)
	{
		initApplicationInfoCache(vhostName);
		if(applicationInfoCache.containsKey(vhostName) && applicationInfoCache.get(vhostName).containsKey(appName))
			applicationInfoCache.get(vhostName).get(appName).setModules(config);
	}
	
	/**
	 * Same rule, applied to the stream settings whose packetizer value sets the DVR flag.
	 */
	public static void updateAppplicationInfoCache(String vhostName, String appName, StreamConfigurationConfig config)
	{
		initApplicationInfoCache(vhostName);
		if(applicationInfoCache.containsKey(vhostName) && applicationInfoCache.get(vhostName).containsKey(appName))
			applicationInfoCache.get(vhostName).get(appName).setStreamConfig(config);
	}
	
	/**
	 * Removes the application from its vhost's cache; removing a name that is not there changes
	 * nothing.
	 */
	public static void deleteAppplicationInfoCache(String vhostName, String appName)
	{
		initApplicationInfoCache(vhostName);
		if(applicationInfoCache.containsKey(vhostName))
			applicationInfoCache.get(vhostName).remove(appName);
	}
}
