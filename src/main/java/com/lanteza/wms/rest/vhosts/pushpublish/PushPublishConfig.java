/*
 * Serves and loads a virtual host's push publish settings as a REST resource that answers GET and
 * PUT: an enable flag plus a nested streams configuration. The constructor that takes a vhost name
 * registers that name as a URL key and builds the resource URL. When used as a Restlet resource,
 * doInit instead takes the key from the request. After the XML is loaded, loadObject creates and
 * loads the nested streams object if none came back, deriving its URI from this object's own URI.
 */
package com.lanteza.wms.rest.vhosts.pushpublish;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("PushPublish")
@WMSDescription(text="VHost PushPublish",get="Retrieves the specified PushPublish configuration",
	   put="Updates the specified PushPublish configuration")
@WMSConfig(
	 restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/pushpublish",
	 restVerbs = "GET,PUT",
	 xmlFilename = "")
public class PushPublishConfig extends ConfigBase
{
	/**
	 * Excluded from XStream output; set only by the one-argument constructor and handed to the
	 * nested streams object that loadObject creates.
	 */
	@XStreamOmitField
	protected String vhostName;
	
    @JsonProperty("enable")
    @XStreamAlias("Enable")
    protected boolean enable;

	@JsonProperty("pushPublishStreams")
	@XStreamAlias("PushPublishStreams")
	protected PushPublishStreamsConfig pushPublishStreams;
    
    public PushPublishConfig()
    {
    	// No vhost is registered and initUrl is not called here, so an instance built this way
    	// gets its request-derived key only later, in doInit.
    	addFieldForKeyMap(Severity.valueOf(4,""), Severity.valueOf(4, ""));
    }
    
    public PushPublishConfig(String vhostName)
    {
    	this.vhostName=vhostName;
    	addToStringKeyMap(Severity.valueOf(68, ""), vhostName);
    	initUrl();

    	
    	addFieldForKeyMap(Utils.indexOf("", 0x372/0xfa), Utils.indexOf("", 0x372/0xfa));
    }
    
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	
	public PushPublishStreamsConfig getPushPublishStreams() {
		return pushPublishStreams;
	}

	public void setPushPublishStreams(PushPublishStreamsConfig pushPublishStreams) {
		this.pushPublishStreams = pushPublishStreams;
	}

	/*
	 * Called when the resource is initialized for a Restlet client request
	 * @see com.lanteza.wms.rest.ConfigBase#doInit()
	 */
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		// Runs after super.doInit so the base initialisation is complete before the key is read
		// from the request.
		addToStringKeyMapFromRequest(Severity.valueOf(1004/220,""));
		addFieldForKeyMap(Utils.indexOf("apvioR|sz", 151), Utils.indexOf("apvioR|sz", 151));
	}

	@Override
	public boolean exists()
	{
		return true;	// there is always get and put for this object 
	}
	

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
        // Adds no checks of its own; the result is exactly the base class validation.
        boolean valid = super.isValid(context);
        return valid;
	}
	
	
	@Override
	public boolean hasWarnings()
	{
        // Likewise only reports the base class warnings.
        boolean iswarnings = super.hasWarnings();
        return iswarnings;
	}
	

	
	/*
	 * Load data from xml object
	 * @see com.lanteza.wms.rest.ConfigBase#loadObject()
	 */
	@Override
	public boolean loadObject()
	{
		super.loadObject();
		
		// Only fills the nested object when the XML load left it null; an existing streams object
		// is kept untouched.
		if (this.pushPublishStreams == null)
		{
			PushPublishStreamsConfig obj=new PushPublishStreamsConfig(vhostName);
			this.pushPublishStreams = obj;
			// The streams URI is the server part of this object's restURI joined to the
			// restLocation declared on PushPublishStreamsConfig, with resolveVariables applied to
			// the joined string.
			WMSConfig wmsConfig = PushPublishStreamsConfig.class.getAnnotation(WMSConfig.class);
            String uri = resolveVariables(getServerFromUri(this.restURI)+wmsConfig.restLocation());
            obj.setRestURI(uri);
            obj.loadObject();
		}

		// Returns true whatever super.loadObject returned.
		return true;
	}
	
}
