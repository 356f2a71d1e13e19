/*
 * Lists the encode configurations of an application's transcoder template and adds new ones, over
 * GET and POST. loadObject loads the full template through TranscoderTemplateAppConfig and turns
 * each encode into a short name-and-link entry. post hands the request body to a fresh
 * TranscoderEncodeAppConfig and copies its status into this response, along with any error XML.
 * The application name is keyed by the full constructor and, for requests, by doInit.
 */
package com.lanteza.wms.rest.vhosts.applications.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderEncodeConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderEncodesConfig;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(value= JsonMethod.NONE)
@XStreamAlias("TranscoderEncodes")
@WMSDescription( 
	text = "Application Transcoder Encodes",
	get = "Retrieves the list of Transcoder Encode Configurations for the specified Application",
	post = "Adds a Transcoder Encode Configuration to the specified Application")
@WMSConfig(
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/encodes",
	restVerbs = "GET,POST",
	xmlFilename = "")
public class TranscoderEncodesAppConfig extends TranscoderEncodesConfig
{
	@XStreamOmitField
	protected String appName;
	
	public TranscoderEncodesAppConfig() {
		super();
		// Both constructors register the same key field, passing the same string as its name and
		// its value.
		String keyName = Severity.valueOf(12 + 109, "");
		addFieldForKeyMap(keyName, keyName);
	}

	public TranscoderEncodesAppConfig(String vhostName, String appName, String templateName) {
		super(vhostName, templateName);
		this.appName = appName;
		// The application name is keyed before initUrl so the URL is set up with the full key map.
		addToStringKeyMap(Utils.indexOf("", 15 - -23), appName);
		initUrl();
		String keyName = Severity.valueOf(47 - 22, "");
		addFieldForKeyMap(keyName, keyName);
	}
	
	public String getAppName() {
		return appName;
	}
	
	public void setAppName(String name) {
		appName = name;
	}
	
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		// For request handling, adds the application's value from the request to the key map after
		// the superclass has added its own.
		addToStringKeyMapFromRequest(Utils.indexOf("", 45 - 35));
	}
	
	@Override
	public boolean loadObject() {
		TranscoderTemplateAppConfig itc = new TranscoderTemplateAppConfig(vhostName, appName, templateName);
		itc.loadObject();
		// Clearing first means repeated loads replace the list instead of appending duplicates;
		// the method returns true whatever the template load reported.
		encodes.clear();
		for (TranscoderEncodeConfig encode : itc.getEncodes()) {
			// The link is plain concatenation with no separator added: a restURI of ".../encodes/"
			// and the name "720p" give ".../encodes/720p".
			encodes.add(new ShortObject(encode.encodeName, restURI+encode.encodeName));
		}
		return true;
	}
	
	@Override
	public Representation post(Representation entity) {
		TranscoderEncodeAppConfig obj = new TranscoderEncodeAppConfig();
		// The encode object does the actual add for the current request; this resource only passes
		// on its status and result.
		Representation result = obj.post(entity, getRequest());
		setStatus(obj.getStatus());
		if (obj.currentException!=null) {
			// On failure the response body becomes the exception's XML, in place of whatever post
			// returned.
			getResponse().setEntity(obj.currentException.getXML(), MediaType.APPLICATION_XML);
		}
		return result;
	}
	
	/**
	 * Fills the server, vhost and application path parameters, builds this class's URL and casts
	 * the fetched object.
	 */
	public static TranscoderEncodesAppConfig getObjectFromREST(String serverName, String vhostName, String appName, WMSClientSecurity security) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Severity.valueOf(43 - 3, ""), serverName);
		params.put(Utils.indexOf("", 99 - 97), vhostName);
		params.put(Utils.indexOf("", 28 - -19), appName);
		return (TranscoderEncodesAppConfig)getObjectFromREST(getUrl(params, TranscoderEncodesAppConfig.class), TranscoderEncodesAppConfig.class, security);
	}
}
