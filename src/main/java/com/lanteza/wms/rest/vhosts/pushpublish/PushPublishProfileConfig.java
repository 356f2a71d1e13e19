/*
 * Represents one named push publish profile of a virtual host, stored in PushPublishProfiles.xml
 * inside that vhost's directory and exposed over REST for GET, PUT, POST and DELETE. Each data
 * field is bound by an XPath that selects the profile element whose Name matches {profileName}.
 * exists asks a PushPublishProfilesConfig for the same vhost whether the name is listed.
 * deleteObject removes the XML node unless trade show mode is on. Ordering and equality depend
 * only on profileName, and equals also accepts a plain String.
 */
package com.lanteza.wms.rest.vhosts.pushpublish;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("PushPublishProfile")
@WMSDescription(text = "VHost PushPublish Profile", 
				get = "Retrieves the specified PushPublish Profile configuration", 
				put = "Updates the specified PushPublish Profile configuration",
				post = "Adds the specified PushPublish Profile configuration", 
				delete = "Deletes the specified PushPublish Profile configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/pushpublish/profiles/{profileName}", 
		   restVerbs = "GET,DELETE,POST,PUT", 
		   xmlFilename = "PushPublishProfiles.xml")
public class PushPublishProfileConfig extends ConfigBase implements Comparable<PushPublishProfileConfig> {

	/**
	 * Excluded from XStream output, and overwritten by getBaseDir from a string variable each time
	 * the file path is computed.
	 */
	@XStreamOmitField
	private String vhostName;
	
	/**
	 * The three XPath-bound fields all read children of the same PushPublishProfile element,
	 * chosen by the {profileName} placeholder.
	 */
	@JsonProperty("profileName")
	@XStreamAlias("ProfileName")
	@WMSXMLVariable(xpath="/Root/PushPublishProfiles/PushPublishProfile[Name='{profileName}']/Name/text()")	
	private String profileName;
	
	@JsonProperty("publishProtocol")
	@XStreamAlias("PublishProtocol")
	@WMSXMLVariable(xpath="/Root/PushPublishProfiles/PushPublishProfile[Name='{profileName}']/Protocol/text()")	
	private String publishProtocol;

	@JsonProperty("baseClass")
	@XStreamAlias("BaseClass")
	@WMSXMLVariable(xpath="/Root/PushPublishProfiles/PushPublishProfile[Name='{profileName}']/BaseClass/text()")	
	private String baseClass;
	
	
	public PushPublishProfileConfig()
	{
		addFieldForKeyMap(Utils.indexOf("", 523/164), Utils.indexOf("", 523/164));
		addFieldForKeyMap(Severity.valueOf(59,""), Severity.valueOf(59,""));
		
		// Only this constructor sets useLocalResourceIfAvailable; the two-argument constructor
		// leaves it at its inherited value.
		useLocalResourceIfAvailable = true;
	}

	public PushPublishProfileConfig(String vhostName, String profileName)
	{
		this.vhostName = vhostName;
		this.profileName = profileName;
		
		// Both keys are registered before initUrl so they are in the key map when the URL is
		// built.
		addToStringKeyMap(Utils.indexOf("",255), vhostName);
		addToStringKeyMap(Utils.indexOf("",1003), profileName);
		initUrl();

		addFieldForKeyMap(Severity.valueOf(3, ""), Severity.valueOf(3, ""));
		addFieldForKeyMap(Severity.valueOf(85,""),Severity.valueOf(85,""));
	}
	


	public String getProfileName()
	{
		return this.profileName;
	}

	public void setProfileName(String profileName)
	{
		this.profileName = profileName;
	}

	public String getPublishProtocol()
	{
		return publishProtocol;
	}

	public void setPublishProtocol(String protocol)
	{
		this.publishProtocol = protocol;
	}


	public String getBaseClass() {
		return baseClass;
	}

	public void setBaseClass(String baseClass) {
		this.baseClass = baseClass;
	}

	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(-31,""));
		addToStringKeyMapFromRequest(Severity.valueOf(180,""));
	}
	
	
	public String getVhostName() {
		return vhostName;
	}

	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}



    

	/**
	 * As a side effect, this replaces this.vhostName with the value of a string variable, so after
	 * the call the field no longer holds the constructor's value. The result is the vhost
	 * directory from VHostsConfig followed by a suffix.
	 */
	protected String getBaseDir()
	{
		this.vhostName = getStringVariable(Severity.valueOf(1403,""));
		String vhostDir=VHostsConfig.getVHostDir(this.vhostName);
		return vhostDir + Utils.indexOf("", 4);
	}
	

	@Override
	public String getFilename()
	{
		// The empty string literal adds nothing, so the path is simply the base directory followed
		// by the XML file name.
		return getBaseDir() + "" + getXMLFilename();
	}


	// look for the profile in the list of profiles
	@Override
	protected boolean exists()
	{
        // Returns false if the profile list fails to load; otherwise returns true when any listed
        // id equals profileName. For example, with ids "a" and "b" and profileName "b", the result
        // is true.
        boolean exists = false;

        PushPublishProfilesConfig profileList = new PushPublishProfilesConfig(this.vhostName);
        exists = profileList.loadObject();

        if (exists)
        {
	    	exists = false;
	    	if (profileList.getProfiles()!=null)
	        {
		        for(ShortObject shortObject: profileList.getProfiles())
		        {
		        	// The loop does not stop at a match; |= keeps the result true once any id has
		        	// matched.
		        	exists |= (shortObject.getId().equals(this.profileName))?true:false;
		        }
	        }
        }

        return exists;
	}



	/*
	 * Called to delete a PushPublish profile object
	 * @see com.lanteza.wms.rest.ConfigBase#deleteObject()
	 */
	@Override
	public WMSResponse deleteObject()
	{
		WMSResponse wmsResponse = new WMSResponse();
		
        // In trade show mode, the method logs a warning and reports success without removing
        // anything.
        if (inTradeShowMode)
        {
            log.warn(Utils.indexOf("", 172)+getStringVariable(Severity.valueOf(1155,""))+Utils.indexOf("", -0x19+0x72));
            wmsResponse.success = true;
            wmsResponse.message = Severity.valueOf(133,"");
    		return wmsResponse;
        }

		
		// If removeNode fails, success is never set to true and only an error message is attached.
		boolean removed = removeNode(Utils.indexOf("", 20));
		
		if (removed)
		{
			wmsResponse.success = true;
		}
		else
		{
			wmsResponse.message = Severity.valueOf(-40,"");
		}

		return wmsResponse;
	}

	
	/**
	 * Only server and vhost names go into the URL arguments before getUrl fills the class's
	 * restLocation; the fetched object is cast to this class.
	 */
	public static PushPublishProfileConfig getObjectFromREST(String serverName, String vhostName, WMSClientSecurity wmsSecurity)
	{
		HashMap<String, String> args = new HashMap<String, String>();
		args.put(Severity.valueOf(3,""), serverName);
		args.put(Severity.valueOf(459,""), vhostName);

		String uri = getUrl(args, PushPublishProfileConfig.class);
		PushPublishProfileConfig obj = (PushPublishProfileConfig)getObjectFromREST(uri, PushPublishProfileConfig.class, wmsSecurity);
		
		return obj;
	}
	


	@Override
	public int compareTo(PushPublishProfileConfig c)
	{
		// Uses natural String order of profileName, so "alpha" sorts before "beta".
		int compare = this.profileName.compareTo(c.profileName);
		return compare;
	}	
	
	
	@Override
	public boolean equals(Object c)
	{
		// Requires an exact class match, so subclass instances never compare equal. A String
		// argument is compared directly, so equals("p1") is true when profileName is "p1".
		if (c.getClass() == PushPublishProfileConfig.class)
		{
			PushPublishProfileConfig p = (PushPublishProfileConfig)c;
			return this.profileName.equals(p.profileName);
		}
		else if (c.getClass() == String.class)
		{
			return this.profileName.equals((String)c);
		}
		return false;
	}
	

}
