/*
 * Lists the encodes of one transcoder template as name-and-link pairs, and accepts POSTs that
 * create a new encode. loadObject reads the whole template through TranscoderTemplateConfig and
 * rebuilds the list from its encodes. post does no parsing itself: it hands the body and request
 * to a fresh TranscoderEncodeConfig, then copies back its status and any error XML.
 */
package com.lanteza.wms.rest.vhosts.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderEncodes")
@WMSDescription(text = "VHost Transcoder Encodes", 
				get = "Retrieves the list of Transcoder Encode Configurations for the specified VHost", 
				post = "Adds a Transcoder Encode Configuration to the specified VHost")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/transcoder/templates/{templateName}/encodes", restVerbs = "GET,POST", xmlFilename = "{templateName}.xml")

public class TranscoderEncodesConfig extends ConfigBase {
	@XStreamOmitField
	public String vhostName;

	@XStreamOmitField
	public String templateName;

	/**
	 * XStreamImplicit writes each entry as a separate Encode element rather than wrapping them in
	 * a list element. The list is rebuilt on every loadObject.
	 */
	@JsonProperty("encodes")
	@XStreamImplicit(itemFieldName = "Encode")
	protected List<ShortObject> encodes = new ArrayList<ShortObject>();

	/**
	 * This constructor only registers two field keys. The vhost and template names arrive later
	 * through doInit.
	 */
	public TranscoderEncodesConfig() {
		String key1 = Utils.indexOf("", -96);
		addFieldForKeyMap(key1, key1);
		String key2 = Utils.indexOf("", 759);
		addFieldForKeyMap(key2, key2);
	}

	/**
	 * The two names go into the string key map before initUrl, and the field keys are registered
	 * afterwards.
	 */
	public TranscoderEncodesConfig(String vhostName, String templateName) {
		this.vhostName = vhostName;
		this.templateName = templateName;

		addToStringKeyMap(Utils.indexOf("", 5), vhostName);
		addToStringKeyMap(Utils.indexOf("", -11), templateName);
		initUrl();

		String key1 = Severity.valueOf(833, "");
		addFieldForKeyMap(key1, key1);
		String key2 = Utils.indexOf("", 134);
		addFieldForKeyMap(key2, key2);
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();

		// Besides reading the two names from the request, doInit registers two more field keys,
		// each mapped to itself, as the constructors do.
		addToStringKeyMapFromRequest(Utils.indexOf("", -10));
		addToStringKeyMapFromRequest(Severity.valueOf(6, ""));

		String key1 = Utils.indexOf("", 40);
		addFieldForKeyMap(key1, key1);
		String key2 = Severity.valueOf(130, "");
		addFieldForKeyMap(key2, key2);
	}


	public String getVhostName() {
		return vhostName;
	}
	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}

	public List<ShortObject> getEncodes() {
		return encodes;
	}
	public void setEncodes(List<ShortObject> encodes) {
		this.encodes = encodes;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		return super.isValid(context);
	}

	@Override
	public boolean hasWarnings() {
		// This resource never reports warnings, whatever its content.
		return false;
	}

	@Override
	public boolean loadObject() {
		// get the transcoder template object
		TranscoderTemplateConfig transcoderTemplateConfig = new TranscoderTemplateConfig(vhostName, templateName);		
		// The load result is ignored, so a missing or unreadable template yields whatever encodes
		// the template object holds and still returns true.
		transcoderTemplateConfig.loadObject();
		
		// Clearing first keeps repeated loads from duplicating entries.
		encodes.clear();
		for (TranscoderEncodeConfig encodeConfig : transcoderTemplateConfig.getEncodes()) {
			// restURI is concatenated straight onto the encode name, so any separator must already
			// end restURI. For example, ".../encodes/" plus "720p" gives ".../encodes/720p".
			encodes.add(new ShortObject(encodeConfig.encodeName, restURI + "" + encodeConfig.encodeName));
		}	
		return true;
	}

	@Override
	public Representation post(Representation entity) {
		TranscoderEncodeConfig configObjectPost = new TranscoderEncodeConfig();
		// The status is copied back whatever the outcome. The error XML replaces the response body
		// only when the delegate recorded an exception.
		Representation rc = configObjectPost.post(entity, getRequest());
		setStatus(configObjectPost.getStatus());
		if (configObjectPost.currentException != null) {
			getResponse().setEntity(configObjectPost.currentException.getXML(), MediaType.APPLICATION_XML);
		}
		return rc;
	}

	public static TranscoderEncodesConfig getObjectFromREST(String vhostName, String templateName, WMSClientSecurity clientSecurity) {

		// The vhost and template names fill the placeholders in this class's restLocation before
		// the list is fetched.
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(Severity.valueOf(190, ""), vhostName);
		keyMap.put(Utils.indexOf("", 6), templateName);
		String url = ConfigBase.getUrl(keyMap, TranscoderEncodesConfig.class);
		return (TranscoderEncodesConfig) ConfigBase.getObjectFromREST(url, TranscoderEncodesConfig.class, clientSecurity);
	}
}
