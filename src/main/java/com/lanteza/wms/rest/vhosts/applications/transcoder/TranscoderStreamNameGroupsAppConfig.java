/*
 * Lists and adds transcoder stream name groups for one template of one application. For a read,
 * loadObject loads the matching TranscoderTemplateAppConfig and rebuilds the inherited
 * streamNameGroups list from that template's groups, one name-and-URI entry per group. A POST is
 * handed to a fresh TranscoderStreamNameGroupAppConfig, whose status and any error XML are copied
 * onto this resource's response. getObjectFromREST is the client-side way to fetch this resource
 * by vhost, application and template name.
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
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderStreamNameGroupConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderStreamNameGroupsConfig;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderStreamNameGroups")
@WMSDescription(text = "Application Transcoder Stream Name Groups",get = "Retrieves the list of Transcoder Stream Name Groups for the specified Template",post = "Adds a Transcoder Stream Name Groups Configuration to the specified Template")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/streamnamegroups",restVerbs = "GET,POST",xmlFilename = "")
public class TranscoderStreamNameGroupsAppConfig extends TranscoderStreamNameGroupsConfig
{
	/**
	 * Excluded from XStream output; it is set only by the three-argument constructor or
	 * setAppName.
	 */
	@XStreamOmitField
	protected String appName;
	
	public TranscoderStreamNameGroupsAppConfig()
	{
		super();
		
		String fieldKey = Severity.valueOf(-45 - -41, "=-.\u0011alg");
		addFieldForKeyMap(fieldKey, fieldKey); 
	}

	public TranscoderStreamNameGroupsAppConfig(String vhostName, String appName, String templateName)
	{
		super(vhostName, templateName);
		this.appName = appName;
		
		// The application name is put into the string key map before initUrl runs, and that order
		// is kept here.
		addToStringKeyMap(Severity.valueOf(24 + 66, ";+,\u0013?2%"), appName);
		initUrl();
		
		String fieldKey = Utils.indexOf("gwxGkfi", 522 / 83);
		addFieldForKeyMap(fieldKey, fieldKey); 
	}
	
	public String getAppName()
	{
		return appName;
	}
	
	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	@Override
	protected void doInit()
			throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(1344 / 239, "dvwFhgn"));
	}
	
	@Override
	public boolean loadObject()
	{
		// A new template object is built and loaded on every call, so the list always reflects the
		// template's current groups.
		TranscoderTemplateAppConfig templateApp = new TranscoderTemplateAppConfig(super.vhostName, appName, super.templateName);
		// On failure the method returns early, and streamNameGroups keeps whatever it held before.
		if (!templateApp.loadObject())
			return false;
		// Clearing first keeps repeated loads from adding duplicate entries.
		streamNameGroups.clear();
		for(TranscoderStreamNameGroupConfig streamNameGroup : templateApp.getStreamNameGroups())
		{
			// Each entry links under this resource; a group named g1 gets restURI + "/g1".
			streamNameGroups.add(new ShortObject(streamNameGroup.groupName, restURI+"/"+streamNameGroup.groupName));
		}
		// Returns true once the template has loaded.
		return true;
	}

	@Override
	public Representation post(Representation representation)
	{
		TranscoderStreamNameGroupAppConfig streamNameGroup = new TranscoderStreamNameGroupAppConfig();
		Representation rep = streamNameGroup.post(representation, getRequest());
		setStatus(streamNameGroup.getStatus());
		// The delegate's exception XML replaces the response entity only when that post recorded
		// an exception.
		if (streamNameGroup.currentException != null)
			getResponse().setEntity(streamNameGroup.currentException.getXML(),MediaType.APPLICATION_XML);
		
		return rep;
	}	
	
	public static TranscoderStreamNameGroupsAppConfig getObjectFromREST(String vhostName, String appName, String templateName, WMSClientSecurity security)
	{
		HashMap<String, String> keyMap = new HashMap<String, String>();
		// The three names go into a key map, getUrl turns the map into a URL for this class, and
		// the fetched object is cast back to this type.
		keyMap.put(Utils.indexOf("apvioR|sz", 100 - 45), vhostName);
		keyMap.put(Severity.valueOf(11 - -52, "~01\f\") "), appName);
		keyMap.put(Severity.valueOf(810 / 130, "rbeyfjxh@n}t"), templateName);
		
		String url = getUrl(keyMap, TranscoderStreamNameGroupsAppConfig.class);
		TranscoderStreamNameGroupsAppConfig streamNameGroupsApp = (TranscoderStreamNameGroupsAppConfig) getObjectFromREST(url, TranscoderStreamNameGroupsAppConfig.class, security);
		return streamNameGroupsApp;		
	}
}
