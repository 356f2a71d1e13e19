/*
 * Represents a single publisher of one virtual host as a REST resource, serialized through Jackson
 * (annotated properties only) and XStream. Every load, lookup, save, add and delete builds a fresh
 * PublishersVhostConfig for this object's vhostName and delegates the file work to it, so
 * vhostName must be set before any of these calls. The constructors and doInit register entries in
 * the inherited string key map, and loadObject fills that map and takes the publisher name from
 * it. Two password fields exist: password travels in requests and responses, while privatePassword
 * is never serialized and is the value addPublisher writes.
 */
package com.lanteza.wms.rest.vhosts.publishers;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Publisher")
@WMSDescription(text="VHost Publisher",
			    get="Retrieves the specified Publisher configuration",
			    put="Updates the specified Publisher configuration",
			    post="Adds the specified Publisher configuration",
			    delete="Deletes the specified Publisher configuration")
@WMSConfig(	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/publishers/{publisher}",
			restVerbs = "GET,PUT,POST,DELETE",
			xmlFilename = ""
			)
public class PublisherVhostConfig extends ConfigBase  implements Comparable<PublisherVhostConfig> 	{
		
	@XStreamOmitField
	@WMSPathVariable(description = "The vhost name")
	protected String vhostName;

	@JsonProperty("name")	
	@XStreamAlias("Name")
	@WMSPathVariable(name = "publisher", description = "The publisher name")
	protected String name;

	@JsonProperty("description")	
	@XStreamAlias("Description")
	protected String description;
	
	@JsonProperty("password")	
	@XStreamAlias("Password")
	protected String password;
	
	/**
	 * Not serialized in either format; holds the password as read from or appended to the password
	 * file.
	 */
	@XStreamOmitField
	protected String privatePassword;
	
	/**
	 * Used when building entries from the password file and by the list resource's post; vhostName
	 * stays null here unless set later.
	 */
	public PublisherVhostConfig(){
		addFieldForKeyMap(Severity.valueOf(39 * 15, ""), "");
		
		String blank = "";
		String fieldKey = Utils.indexOf(blank, 125 + 65);
		addFieldForKeyMap(fieldKey, fieldKey);
	}
	
	/**
	 * Both values go into the string key map before initUrl runs, so they are already there when
	 * the URL is initialised.
	 */
	public PublisherVhostConfig(String vhostName, String name){
		addFieldForKeyMap(Severity.valueOf(818 / 123, ""), "");
		
		String blank = "";
		String fieldKey = Utils.indexOf(blank, 601 / 108);
		addFieldForKeyMap(fieldKey, fieldKey);
		
		this.vhostName = vhostName;
		this.name = name;
		this.addToStringKeyMap(Utils.indexOf("", 88 + 64),name);
		this.addToStringKeyMap(Utils.indexOf("", -17 - -22),vhostName);
		this.initUrl();
	}
	
	/**
	 * The base initialisation runs first; then two values from the incoming request are copied
	 * into the string key map.
	 */
	protected void doInit()	throws ResourceException {	
		super.doInit();
		this.addToStringKeyMapFromRequest(Severity.valueOf(-39 - 56, ""));
		this.addToStringKeyMapFromRequest(Severity.valueOf(-16 - 9, ""));
	}
	
	public String getVhostName() {
		return vhostName;
	}

	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPrivatePassword() {
		return privatePassword;
	}

	public void setPrivatePassword(String privatePassword) {
		this.privatePassword = privatePassword;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isValid(ConstraintValidatorContext context){
		return super.isValid(context);		
	}

	/**
	 * Always false, so this resource never reports warnings.
	 */
	public boolean hasWarnings(){
		return false;
	}
		
	/**
	 * Returns true only when a publisher with the name from the key map is found in the vhost's
	 * file; the found entry's password is not copied into this object.
	 */
	public boolean loadObject()
	{
		boolean bResult = false; 		
		fillStringKeyMap();
		name = this.getStringVariable(Utils.indexOf("", 35 + 60));
		PublishersVhostConfig publishersVhostConfig = (PublishersVhostConfig) getPublishersConfig();		
		PublisherVhostConfig publisherVhostConfig = publishersVhostConfig.getPublisher(name);
		if(publisherVhostConfig != null)
			bResult = true;	    				
		return bResult;
	}

	/**
	 * Same lookup as loadObject but uses the current name without refilling the key map.
	 */
	public boolean exists()
	{
		PublishersVhostConfig publishersVhostConfig = (PublishersVhostConfig) getPublishersConfig();		
		PublisherVhostConfig publisherVhostConfig = publishersVhostConfig.getPublisher(name);
		return publisherVhostConfig != null;		
	}
	
	/**
	 * A new list object is built and loaded on every call, so each caller sees the file as it is
	 * at that moment.
	 */
	public ConfigBase getPublishersConfig(){
		PublishersVhostConfig publishersVhostConfig = new PublishersVhostConfig(vhostName);
		publishersVhostConfig.loadObject();		
		return publishersVhostConfig;
	}
	
	/**
	 * In trade-show mode the call reports success without touching the file; otherwise the
	 * matching line is rewritten with getPassword().
	 */
	public WMSResponse saveObject(){
		WMSResponse wmsResponse = new WMSResponse();						
	    if(inTradeShowMode){
			log.warn(Severity.valueOf(124 + 77, ""));
			wmsResponse.success = true;
			wmsResponse.message = Severity.valueOf(59 - -48, "");
			return wmsResponse;
		}
		
	    ConfigBase configBase = getPublishersConfig();
	    PublishersVhostConfig publishersVhostConfig = (PublishersVhostConfig)configBase;			
		wmsResponse = publishersVhostConfig.updatePublisher(this);
    		
		return wmsResponse;
	}
	
	public WMSResponse saveNewObject()
	{
		WMSResponse wmsResponse = new WMSResponse();
		
		if(inTradeShowMode){
			log.warn(Utils.indexOf("", 826 / 143) + name + Severity.valueOf(965 / 215, ""));
			wmsResponse.success = true;
			wmsResponse.message = Utils.indexOf("", 43 - -37);
			return wmsResponse;
		}			
		// addPublisher writes privatePassword, so the password received in the request is copied
		// there first; without this the appended line would carry a null or stale value.
		privatePassword = password;
	    ConfigBase configBase = getPublishersConfig();	    
	    PublishersVhostConfig publishersVhostConfig = (PublishersVhostConfig)configBase;			
		wmsResponse = publishersVhostConfig.addPublisher(this);	
		
		return wmsResponse;
	}
	
	/**
	 * Has no trade-show check of its own; removePublisher performs it.
	 */
	public WMSResponse deleteObject(){
		ConfigBase configBase = getPublishersConfig();
	    PublishersVhostConfig publishersVhostConfig = (PublishersVhostConfig)configBase;			
		WMSResponse wmsResponse = publishersVhostConfig.removePublisher(name);
		return wmsResponse;
	}
	
	public static PublisherVhostConfig getObjectFromREST(String restURI, WMSClientSecurity wmsClientSecurity)
	{
		return (PublisherVhostConfig) getObjectFromREST(getUrl(Severity.valueOf(63 * 55, ""), restURI,
				PublisherVhostConfig.class), PublisherVhostConfig.class, wmsClientSecurity);
	}
	
	/**
	 * Case-sensitive ordering by name; throws NullPointerException if this object's name or the
	 * other object's name is null.
	 */
	public int compareTo(PublisherVhostConfig other) {
		return name.compareTo(other.getName());
	}
	
}
