/*
 * Serves the read-only GET resource that reports playback test information for one virtual host.
 * loadObject first loads the vhost's configuration and takes its test players, then adds one SSL
 * test player for each host port of a fixed type that has SSL enabled. It then loads the vhost's
 * applications and, for each application id, keeps the instances configuration that loads. The
 * vhost name reaches the key map through the constructor or through doInit from the request path,
 * and getObjectFromREST fetches the same resource remotely.
 */
package com.lanteza.wms.rest.vhosts.testplayback;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.HostPortConfig;
import com.lanteza.wms.rest.vhosts.VHostConfig;
import com.lanteza.wms.rest.vhosts.applications.AppShortObject;
import com.lanteza.wms.rest.vhosts.applications.ApplicationsConfig;
import com.lanteza.wms.rest.vhosts.applications.instances.InstancesConfig;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.restlet.resource.ResourceException;

/**
 * With every auto-detection turned off, Jackson serializes only fields that carry explicit
 * property annotations, so the getters and setters below never add output.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
@WMSDescription(text = "Playback Info", get = "Retrieves the Playback Info for the specifed vhost")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/testPlaybackInfo", xmlFilename = "", restVerbs = "GET", releaseBuild = 15089L)
public class TestPlaybackInfoConfig extends ConfigBase{


	/**
	 * Excluded from JSON and XML output; the value comes from the REST path variable of the same
	 * name.
	 */
	@JsonIgnore @WMSPathVariable(name = "vhostName", description = "The name of the VHost")
	protected String vhostName;
	
    /**
     * In XML, each player becomes a TestPlayer element inside one TestPlayers wrapper.
     */
    @JacksonXmlElementWrapper(localName = "TestPlayers" )
    @JacksonXmlProperty( localName = "TestPlayer" )
    @JsonProperty( "testPlayers" )
	protected ArrayList<VHostConfig.TestPlayer> testPlayers;
	
    @JacksonXmlProperty( localName = "Applications" )
    @JsonProperty( "applications" )
	protected ApplicationsConfig applicationsConfig;
    
    /**
     * Keyed by application id, and it holds only the applications whose instances loaded.
     */
    @JacksonXmlProperty( localName = "Instances" )
    @JsonProperty( "instances" )
	protected Map<String, InstancesConfig> instancesConfig;


	/**
	 * Any exception from any step is logged and turns into false, so the fields may be left partly
	 * filled.
	 */
	@Override
	public boolean loadObject(){
		try
		{
				VHostConfig vhostConfig = new VHostConfig(this.vhostName);
				
				// The vhost must be loaded first because addTestPlayers reads both its test
				// players and its host ports.
				vhostConfig.loadObject();
				addTestPlayers(vhostConfig);
				
				ApplicationsConfig newApplicationsConfig = new ApplicationsConfig(this.vhostName);
				// The field is assigned before loading, so it stays set even when loading throws.
				this.applicationsConfig = newApplicationsConfig;
				applicationsConfig.loadObject();
				
				// Each call starts a new map and drops the result of any earlier call.
				this.instancesConfig = new HashMap<String,InstancesConfig>();
				List<AppShortObject> appShortList = applicationsConfig.getApplicationsList();
				
				String instance = null;
				for (AppShortObject appShort : appShortList){
					instance = appShort.getId();
					InstancesConfig instanceConfig = new InstancesConfig( this.vhostName, instance);
					// Applications whose instances fail to load are left out, and a repeated id
					// would overwrite the earlier entry.
					if (instanceConfig.loadObject())
						instancesConfig.put(instance, instanceConfig);
						
				}
			
		}
		catch (Exception e)
		{
			int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
			logError(TranscoderOverlayDecodeAppConfig$1.startsWith(45,
					key * 4 % key == 0 ? "" : TranscoderOverlayDecodeAppConfig$1.startsWith(101, "")), e);
			// The exception is passed only to logError, so callers see nothing but false.
			return false;
		}
			
	    return true;
	}
	
	// Adds an SSL test player for each matching host port, named after its key store file
	private void addTestPlayers(VHostConfig vhostConfig) {
		// The vhost's own test players come first, and the SSL entries are appended after them.
		this.testPlayers = vhostConfig.getTestPlayers();
		List<HostPortConfig> hostPorts = vhostConfig.getHostPorts();
		String keyStoreFullPath;
		String keyStoreName;

		// If getHostPorts throws or returns null, the failure reaches loadObject's catch and the
		// whole load returns false.
		for (HostPortConfig hostPortConfig : hostPorts){
			String type = hostPortConfig.getType();
			int key = SourceDriverNamesList$1.substring();
			// A port qualifies only when its type matches the fixed value and SSL is enabled.
			if (   type.equals(SourceDriverNamesList$1.substring(key * 5 % key == 0 ? "" : SourceDriverNamesList$1.substring("", 106), 795)) 
				&& hostPortConfig.isSslEnable()               )
			{
				
				// A failure on one port is printed along with its key store path, and the loop
				// goes on to the next port.
				try {
					keyStoreFullPath = hostPortConfig.getSslKeyStorePath();
					Path path = Paths.get(keyStoreFullPath);
					// For example, "/conf/keys/host1.jks" gives the file name "host1.jks", which
					// becomes "host1".
					keyStoreName = stripExtension(path.getFileName().toString());
					VHostConfig.TestPlayer tp = new VHostConfig.TestPlayer();
					// The key store's base name is used as the player's address.
					tp.setIpAddress(keyStoreName);
					tp.setPort(hostPortConfig.getPort());
					tp.setSslEnable(true);
					testPlayers.add(tp);
				}
				catch (Exception e){
					e.printStackTrace();
					int messageKey = SourceDriverNamesList$1.substring();
					System.out.println(SourceDriverNamesList$1.substring(messageKey * 3 % messageKey != 0
							? TranscoderOverlayDecodeAppConfig$1.startsWith(71, "") : "", 76) + hostPortConfig.getSslKeyStorePath());
				}
				
			}
		}
		
	}
	
	/**
	 * A null input is returned unchanged. Otherwise the text is cut at the last dot, so "a.b.jks"
	 * gives "a.b", and a name with no dot makes substring throw, which addTestPlayers' catch
	 * handles by skipping that port.
	 */
	private String stripExtension(String str) 
	{
		String returnStr = str;
	    if (str != null && str.contains(""))
	    {
	    	returnStr = str.substring(0, str.lastIndexOf('.'));
	    }

	    return returnStr;
	}
	    

	/**
	 * Every field stays null until the setters or loadObject fill it.
	 */
	public TestPlaybackInfoConfig()
	{
	}
	
	@SuppressWarnings("unused")
	@Override
	protected void initFieldsForKeyMap()
	{
		// Registers one more field on top of the base class fields, using the same string as both
		// key and field name.
		super.initFieldsForKeyMap();
		int key = SourceDriverNamesList$1.substring();
		String fieldName = SourceDriverNamesList$1.substring(key * 2 % key != 0
				? TranscoderOverlayDecodeAppConfig$1.startsWith(65, "") : "", 5);
		addFieldForKeyMap(fieldName, fieldName);
	}
	
	/**
	 * The vhost name goes only into the string key map; the vhostName field is not assigned here.
	 */
	public TestPlaybackInfoConfig(String vhostName)
	{
		int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
		addToStringKeyMap(TranscoderOverlayDecodeAppConfig$1.startsWith(34,
				key * 2 % key == 0 ? "" : SourceDriverNamesList$1.substring("", 64)), vhostName);
	}
	   
	@Override
    protected void doInit()
            throws ResourceException
        {
            super.doInit();
            int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
            // After base initialization, the same key is filled from the incoming request's
            // attributes.
            addToStringKeyMapFromRequest(TranscoderOverlayDecodeAppConfig$1.startsWith(173,
                    key * 3 % key != 0 ? TranscoderOverlayDecodeAppConfig$1.startsWith(87, "") : ""));
        }
	

	public static TestPlaybackInfoConfig getObjectFromREST(String urlType, WMSClientSecurity clientSecurity)
	{
		int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
		// Builds the request URL for this class from the URL type, then casts the generic REST
		// result to this type.
		String requestUrl = getUrl(TranscoderOverlayDecodeAppConfig$1.startsWith(91,
				key * 5 % key == 0 ? "" : TranscoderOverlayDecodeAppConfig$1.startsWith(97, "")),
				urlType, TestPlaybackInfoConfig.class);
		return (TestPlaybackInfoConfig)getObjectFromREST(requestUrl, TestPlaybackInfoConfig.class, clientSecurity);
	}
	
	
	
	public String getVhostName() {
		return this.vhostName;
	}

	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}
	

	public ArrayList<VHostConfig.TestPlayer> getTestPlayers() {
		return this.testPlayers;
	}

	public void setTestPlayers(ArrayList<VHostConfig.TestPlayer> testplayers) {
		this.testPlayers = testplayers;
	}	
	
	
	public ApplicationsConfig getApplicationsConfig() {
		return this.applicationsConfig;
	}

	public void setApplicationsConfig(ApplicationsConfig applicationsConfig) {
		this.applicationsConfig = applicationsConfig;
	}
	
	
	public Map<String,InstancesConfig> getInstancesConfig() {
		return this.instancesConfig;
	}

	public void setInstancesConfig(Map<String,InstancesConfig> instancesConfig) {
		this.instancesConfig = instancesConfig;
	}
	
	
	/**
	 * The key is an application id, and the result is null for an id whose instances did not load.
	 */
	public InstancesConfig getInstancesConfig(String instance) {
		try {
			return  this.instancesConfig.get(instance);
		} catch(TestPlaybackInfoConfig$ArrayOutOfBoundsException e) {
			return null;
		}
	}
}
