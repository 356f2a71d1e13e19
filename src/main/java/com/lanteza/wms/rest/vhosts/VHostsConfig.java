/*
 * Serves the server's list of virtual hosts over REST and keeps a shared name-to-config-directory
 * map. loadObject clears the list, makes sure the static map is filled, then loads one VHostConfig
 * per name and lists only those that load. loadVhostDirs fills the map by loading a fresh
 * VHostsConfig, whose base load reads the VHosts.xml entries into vHostInVHosts. getVHostDir and
 * initApplicationInfoCache read that same map, reloading or loading first as needed.
 */
package com.lanteza.wms.rest.vhosts;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.ApplicationsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, creatorVisibility = Visibility.NONE)
@WMSDescription(text = "VHost Operations", get = "Retrieves the list of VHosts")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts", restVerbs="GET", xmlFilename = "VHosts.xml", releaseBuild = 15089)
@JacksonXmlRootElement(localName = "VHosts")
public class VHostsConfig extends ConfigBase
{
	/**
	 * Unwrapped, so each entry is a Vhost element directly under the VHosts root rather than
	 * inside a wrapper element.
	 */
	@JsonProperty("vhosts")
	@JacksonXmlProperty(localName = "Vhost")
	@JacksonXmlElementWrapper(useWrapping = false)
	private List<VHostShortObject> vhosts = new ArrayList<VHostShortObject>();

	/**
	 * Filled from VHosts.xml during the base load, one entry per VHost keyed by its Name.
	 */
	@WMSXMLList(xpath="/Root/VHosts", keyxpath="/VHost/Name", keyName = "vhostName")
	protected List<VHostInVHosts> vHostInVHosts;
	
	/**
	 * Shared by every instance; null means not yet loaded. A new map is built and then swapped in
	 * whole, so readers see either the old map or the complete new one.
	 */
	private static volatile HashMap<String, String> vhostDirs = null;

	public List<VHostShortObject> getVhosts2()
	{
		return vhosts;
	}

	public void setVhosts2(List<VHostShortObject> v)
	{
		vhosts = v;
	}

	@Override
	public boolean loadObject()
	{
		super.loadObject();
		
		boolean ret = true;

		vhosts.clear();
		
    	// Only the first load reads VHosts.xml; later loads reuse the cached names.
    	if (vhostDirs == null)
    		loadVhostDirs();
    	
    	for(String vhostName : vhostDirs.keySet())
    	{
			VHostConfig vhcObj = new VHostConfig(vhostName);
			vhcObj.setUser(restletUser);
			// A vhost whose config fails to load is left out of the list, while the method still
			// returns true.
			if (vhcObj.loadObject())
				vhosts.add( new VHostShortObject(vhostName, vhcObj.getTestPlayerIPAddress(), vhcObj.getTestPlayerPort(), vhcObj.getTestPlayerSSLEnable(), getUrl(stringKeyMap, getClass()) + "" + vhostName));
		}
        
		return ret;
	}
	
	private static void loadVhostDirs()
	{
    	HashMap<String, String> vhostDirsTemp = new HashMap<String, String>();
    	// the list load below reads the map: a first load sees an empty one, a reload the one it replaces
    	if (vhostDirs == null)
    		vhostDirs = new HashMap<String, String>();
		// Only the entries read into vHostInVHosts are used from this nested load.
		VHostsConfig config = new VHostsConfig();
		config.loadObject();
    	if (config.vHostInVHosts != null)
    	{
    		for(VHostInVHosts current : config.vHostInVHosts)
    		{
        		// Environment variables in ConfigDir are expanded here, so getVHostDir returns
        		// expanded paths; a repeated name keeps its last entry.
        		String configDirExpand = SystemUtils.expandEnvironmentVariables(current.configDir);
        		vhostDirsTemp.put(current.name, configDirExpand);
    		}
    	}
    	vhostDirs = vhostDirsTemp;
	}
	
	public static String getVHostDir(String server)
	{
		try
		{
		    	// An unknown name forces a reread, so a vhost added to the file after the first
		    	// load is still found; each lookup of a name that stays missing rereads the file.
		    	if (vhostDirs == null || !vhostDirs.containsKey(server))
		    		loadVhostDirs();
		    	String serverDir = null;
		    	if (vhostDirs.containsKey(server))
		    		serverDir = vhostDirs.get(server);

		    	return serverDir;
		}
		catch(VHostsConfig$IOException e)
		{
		}
		return null;
	}
    
	@JsonAutoDetect(fieldVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, creatorVisibility = Visibility.NONE)
	@WMSConfig(restLocation="", restVerbs="", xmlFilename = "VHosts.xml", releaseBuild = 15089)
    public static class VHostInVHosts extends ConfigBase
    {
		@JsonProperty("name")
    	@JacksonXmlProperty(localName = "Name")
		@WMSXMLVariable(xpath="/Root/VHosts/VHost[Name='{vhostName}']/Name/text()")
		public String name;
		
		@JsonProperty("configDir")
    	@JacksonXmlProperty(localName = "ConfigDir")
		@WMSXMLVariable(xpath="/Root/VHosts/VHost[Name='{vhostName}']/ConfigDir/text()")
		public String configDir;

		@JsonProperty("connectionLimit")
    	@JacksonXmlProperty(localName = "ConnectionLimit")
		@WMSXMLVariable(xpath="/Root/VHosts/VHost[Name='{vhostName}']/ConnectionLimit/text()")
		public int connectionLimit;
		
		public VHostInVHosts()
		{
			
		}
		
	    public VHostInVHosts(String vhostName)
	    {
	    	int seed = SourceDriverNamesList$1.substring();
	    	addToStringKeyMap(SourceDriverNamesList$1.substring(seed * 3 % seed == 0 ? "" : SourceDriverNamesList$1.substring("", 22), 102 + 25), vhostName);
	    }
    }

	public static VHostsConfig getObjectFromREST(WMSClientSecurity username)
	{
		try
		{
			String	vhostRestURI = getUrl(VHostsConfig.class);
			// Fetches the list through the REST endpoint using the caller's credentials; the
			// exception case returns null instead.
			VHostsConfig	vhcObj = (VHostsConfig)getObjectFromREST(vhostRestURI, VHostsConfig.class, username);
			return vhcObj;
		}
		catch(VHostsConfig$IOException e)
		{
			return null;
		}
	}
	
	public static void initApplicationInfoCache()
	{
		try
		{
	    	VHostsConfig config = new VHostsConfig();
	    	// Loading first makes sure vhostDirs is filled before its names are walked.
	    	config.loadObject();
	    	for(String vhostName : vhostDirs.keySet())
	    	{
	    		ApplicationsConfig.initApplicationInfoCache(vhostName);
	    	}
		}
		catch(VHostsConfig$IOException e)
		{
			
		}
	}

}
