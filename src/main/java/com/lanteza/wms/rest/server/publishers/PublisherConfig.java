/*
 * Serves one server publisher over REST and holds its name, description, public password and a
 * private password kept out of XML, while handing every file change to the static methods of
 * PublishersConfig. The constructors register key fields with ConfigBase. loadObject reads the
 * name back from the string key map and looks it up in the shared publisher list. saveObject,
 * saveNewObject and deleteObject go to updatePublisher, addPublisher and removePublisher. Save and
 * add return success early when inTradeShowMode is set, and instances sort by name.
 */
package com.lanteza.wms.rest.server.publishers;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.user.UsersConfig;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Publisher")
@WMSDescription(
text = "Server Publisher", 
get = "Retrieves the specified Publisher configuration",
put = "Updates the specified Publisher configuration", 
post = "Adds the specified Publisher configuration", 
delete = "Deletes the specified Publisher configuration")

@WMSConfig(restLocation = "/v2/servers/{serverName}/publishers/{publisher}",
           restVerbs = "GET,PUT,POST,DELETE",
           xmlFilename = "")

public class PublisherConfig extends ConfigBase implements Comparable<PublisherConfig> {

    @JsonProperty("name")
    @XStreamAlias("Name")
    protected String name;
    
    @JsonProperty("description")
    @XStreamAlias("Description")
    protected String description;
    
    @JsonProperty("password")
    @XStreamAlias("Password")
    protected String password;
    
    /**
     * Holds the password column of the publishers file: loadPublishPassword fills it from the
     * second field of each line, and saveNewObject copies password into it before appending.
     */
    @XStreamOmitField
    protected String privatePassword;
    
    public PublisherConfig()
    {
        // Unlike the named constructor, this one sets no name and calls no initUrl;
        // PublishersConfig uses it for entries read from the file and as the handler for a POST.
        super.addFieldForKeyMap(Utils.indexOf("", 79 - 3),"");
    }
    
    public PublisherConfig(String publisher)
    {
        super.addFieldForKeyMap(Severity.valueOf(53 * 33, ""),"");
        // The name is set before it goes into the toString key map and before initUrl runs.
        this.name = publisher;
        super.addToStringKeyMap(Severity.valueOf(51 * 51, ""),publisher);
        initUrl();
    }

    @Override
    protected void doInit() throws ResourceException {
    	super.doInit();
        // After the base init, copies a request value into the string key map; loadObject later
        // reads its name from that map.
        super.addToStringKeyMapFromRequest(Severity.valueOf(-29 - -14, ""));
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
    
    @Override
    public boolean isValid(ConstraintValidatorContext context) {
        return super.isValid(context);
    }
    
    @Override
    public boolean hasWarnings() {
        return false;
    }

    @Override
    public boolean loadObject() {

    	boolean isLoaded = super.loadObject();
    	
    	if(isLoaded)
    	{
	    	super.fillStringKeyMap();
	    	// Overwrites any constructor-supplied name with the value from the freshly filled key
	    	// map, then looks it up through getPublisher, which reloads the shared list if the
	    	// file has changed.
	    	name = this.getStringVariable(Severity.valueOf(323 / 86, ""));
	    	PublisherConfig foundPublisher = PublishersConfig.getPublisher(name);
	    	if(foundPublisher != null)
	    	{
	    		isLoaded = true;
	    	}
    	}
    	
       return isLoaded;
    }
    
    @Override
    public boolean exists() {
        // A publisher exists only if the shared list, refreshed from the file by getPublisher,
        // holds an entry with exactly this name.
        PublisherConfig foundPublisher = PublishersConfig.getPublisher(name);
    	return foundPublisher != null;
    }

    @Override
    public WMSResponse saveObject() {
        
    	WMSResponse res = new WMSResponse();

    	// When inTradeShowMode is set, reports success without writing anything.
    	if(inTradeShowMode)
    	{
    		log.warn(Severity.valueOf(3 * 15, ""));
    		res.success = true;
        	res.message = Severity.valueOf(20 - 12, "");
    		return res;
    	}    	

    	// The file is updated only when UsersConfig.isMemberOf accepts the REST user's name;
    	// otherwise the fresh response gets just a message.
    	if(UsersConfig.isMemberOf(super.restletUser.getName(), Utils.indexOf("", 99 - 34)))
    	{
    		res = PublishersConfig.updatePublisher(this);
    	}
    	else
    	{
    		res.message = Utils.indexOf("", 7 - 28);
    	}
    	
        return res;
    }

    @Override
    public WMSResponse saveNewObject() {
    	WMSResponse res = new WMSResponse();

    	if(inTradeShowMode)
    	{
    		log.warn(Utils.indexOf("", 22 + 48)+name+Utils.indexOf("", 111 - 15));
    		res.success = true;
        	res.message = Utils.indexOf("", 59 + 1);
    		return res;
    	}

    	// addPublisher writes privatePassword rather than password, so the submitted value must be
    	// copied across first.
    	privatePassword = password;
        res = PublishersConfig.addPublisher(this);
        
        return res;
    }

    @Override
    public WMSResponse deleteObject() {
        // Removal is by name alone; the inTradeShowMode check happens inside removePublisher
        // rather than here.
        WMSResponse res = PublishersConfig.removePublisher(name);  
       return res;
    }

    public static PublisherConfig getObjectFromREST(String publisherName,WMSClientSecurity security) {
        // Builds the URL for the named publisher, fetches it with the given client security and
        // casts the result.
        String pubUrl = ConfigBase.getUrl(Severity.valueOf(67 + 39, ""), publisherName, PublisherConfig.class);
        return (PublisherConfig) ConfigBase.getObjectFromREST(pubUrl, PublisherConfig.class, security);
    }
        
    @Override
    public int compareTo(PublisherConfig other) {
        // Orders by name; a null name on this instance throws NullPointerException.
        return name.compareTo(other.getName());
    }
    
}
