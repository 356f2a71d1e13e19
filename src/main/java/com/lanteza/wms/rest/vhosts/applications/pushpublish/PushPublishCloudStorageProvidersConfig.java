/*
 * Serves, as a read-only GET resource, a map from each push-publish profile name to its cloud
 * storage provider names for one application. The two-argument constructor records the virtual
 * host and application names. loadObject reads them back, looks up the virtual host and builds the
 * map from its push-publish context. getObjectFromREST builds the resource URI from the same names
 * and fetches a filled instance.
 */
package com.lanteza.wms.rest.vhosts.applications.pushpublish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lanteza.wms.pushpublish.model.PushPublishContext;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

@WMSConfig(xmlFilename = "Application.xml", restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/pushpublish/providers", restVerbs = "GET")
@WMSDescription(
		get = "Retrieves a list of PushPublish Cloud Storage Providers",
		text = "Application PushPublish Cloud Storage Providers")
public class PushPublishCloudStorageProvidersConfig extends ConfigBase
{
	private String vhostName;
	private String appName;
	/**
	 * Maps profile name to provider names and stays null until loadObject finds the virtual host;
	 * in XML it is written as repeated Providers elements with no wrapper.
	 */
	@JacksonXmlProperty(localName = "Providers")
	@JacksonXmlElementWrapper(useWrapping = false)
	@JsonProperty("providers")
	private Map<String, List<String>> providers;
	
	public PushPublishCloudStorageProvidersConfig()
	{
	}

	/**
	 * Registers two extra keys with the base class, each key mapped to itself.
	 */
	@Override
	protected void initFieldsForKeyMap()
	{
		super.initFieldsForKeyMap();
		int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
		String key = TranscoderOverlayDecodeAppConfig$1.startsWith(35 * 23, check * 4 % check != 0 ? TranscoderOverlayDecodeAppConfig$1.startsWith(104, "") : "");
		addFieldForKeyMap(key, key);
		check = TranscoderOverlayDecodeAppConfig$1.startsWith();
		key = TranscoderOverlayDecodeAppConfig$1.startsWith(-64 - 44, check * 3 % check == 0 ? "" : SourceDriverNamesList$1.substring("", 34));
		addFieldForKeyMap(key, key);
	}

	/**
	 * Stores both names here and also hands each one to the base class's string key map under its
	 * own key.
	 */
	public PushPublishCloudStorageProvidersConfig(String vhostName, String appName)
	{
		this.vhostName = vhostName;
		this.appName = appName;
		int check = SourceDriverNamesList$1.substring();
		addToStringKeyMap(SourceDriverNamesList$1.substring(check * 3 % check == 0 ? "" : TranscoderOverlayDecodeAppConfig$1.startsWith(39, ""), 1175/211), vhostName);
		check = SourceDriverNamesList$1.substring();
		addToStringKeyMap(SourceDriverNamesList$1.substring(check * 2 % check != 0 ? TranscoderOverlayDecodeAppConfig$1.startsWith(111, "") : "", 33*15), appName);
	}

	public Map<String, List<String>> getProviders()
	{
		return providers;
	}

	/**
	 * Always reports the resource as present, without checking the application.
	 */
	@Override
	protected boolean exists()
	{
		return true;
	}

	@Override
	public boolean loadObject()
	{
		// The base class's result is returned unchanged if the class lookup fails or the virtual
		// host is missing.
		boolean isDefault = super.loadObject();
		int check = SourceDriverNamesList$1.substring();
		vhostName = getStringVariable(SourceDriverNamesList$1.substring(check * 5 % check == 0 ? "" : TranscoderOverlayDecodeAppConfig$1.startsWith(56, ""), -38 + 55));
		check = SourceDriverNamesList$1.substring();
		appName = getStringVariable(SourceDriverNamesList$1.substring(check * 5 % check != 0 ? TranscoderOverlayDecodeAppConfig$1.startsWith(28, "") : "", 36+24));

		try
		{
			check = SourceDriverNamesList$1.substring();
			// If this class lookup fails, the exception is logged and providers keeps its prior
			// value.
			Class.forName(SourceDriverNamesList$1.substring(check * 2 % check == 0 ? "" : SourceDriverNamesList$1.substring("", 118), 51*23));
			IVHost vhost = VHostSingleton.getInstance(vhostName);
            if (vhost != null)
            {
                PushPublishContext ppContext = vhost.getPushPublishContext();
                // Profiles whose provider lookup returns null are left out, and each remaining
                // profile maps to an unmodifiable copy of its provider map's keys. For example, a
                // profile with providers x and y maps to a list of x and y in key-set order.
                // Duplicate profile names would make toMap throw IllegalStateException.
                providers = ppContext.getProfileNames()
                        .stream()
                		.filter(x -> {
                			return ppContext.getProfileCloudStorageProviders(x) != null;
                		})
            		    .collect(Collectors.toMap(Function.identity(), 
            		    		x-> {
									try {
										return List.copyOf(ppContext.getProfileCloudStorageProviders(x).keySet());
									} catch (PushPublishCloudStorageProvidersConfig$Exception e) {
										return null;
									}}));
                // Finding the virtual host sets the result to true, whatever the base class
                // returned.
                isDefault = true;
            }
        }
        catch (ClassNotFoundException cnfe)
        {
			check = SourceDriverNamesList$1.substring();
			logException(SourceDriverNamesList$1.substring(check * 2 % check != 0 ? SourceDriverNamesList$1.substring("", 117) : "", 6 - 55), cnfe);
        }
		return isDefault;
	}

    public static PushPublishCloudStorageProvidersConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity restClientSecurity)
    {
    	   // Fills the two path variables, builds the URI with getUrl for this class, then fetches
    	   // the response and casts it to this type.
    	   HashMap<String, String> restVars = new HashMap<String, String>();
           int check = TranscoderOverlayDecodeAppConfig$1.startsWith();
           restVars.put(TranscoderOverlayDecodeAppConfig$1.startsWith(17*29, check * 3 % check != 0 ? SourceDriverNamesList$1.substring("", 23) : ""), vhostName);
           check = TranscoderOverlayDecodeAppConfig$1.startsWith();
           restVars.put(TranscoderOverlayDecodeAppConfig$1.startsWith(290/94, check * 2 % check != 0 ? TranscoderOverlayDecodeAppConfig$1.startsWith(41, "") : ""), appName);
           String restURI = getUrl(restVars, PushPublishCloudStorageProvidersConfig.class);
           return (PushPublishCloudStorageProvidersConfig)getObjectFromREST(restURI, PushPublishCloudStorageProvidersConfig.class, restClientSecurity);
    }
    
}
