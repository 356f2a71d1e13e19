/*
 * Lists an application's push-publish source streams; it names no XML file and uses the expanded
 * map path as its file name. The map path can be set beforehand, as
 * PushPublishAppConfig.loadXMLNode does, and otherwise is fetched once through the per-thread
 * cache and kept in the field. A POST is handed to a new single-stream resource together with the
 * current request.
 */
package com.lanteza.wms.rest.vhosts.applications.pushpublish;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.pushpublish.PushPublishStreamsConfig;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("PushPublishStreams")
@WMSDescription(text="Application PushPublish Streams", get="Retrieves the list of PushPublish Streams for the specified Application", post="Adds a PushPublish Stream to list of PushPublish Streams for the specified Application")
@WMSConfig(
		restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/pushpublish/sourcestreams",
		restVerbs="GET,POST",
		xmlFilename=""
)
public class PushPublishStreamsAppConfig extends PushPublishStreamsConfig
{
	@XStreamOmitField
	protected String appName;
	/**
	 * A null value means the path is not known yet; getBaseDir fills it on first use.
	 */
	@XStreamOmitField
	protected String pushPublishMapPath;

	public PushPublishStreamsAppConfig()
	{
	}

	public PushPublishStreamsAppConfig(String vhostName, String appName)
	{
		super(vhostName);
		this.appName = appName;
		this.addToStringKeyMap(Severity.valueOf(-36,""), appName);
		initUrl();		
	}
	
	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getPushPublishMapPath()
	{
		return pushPublishMapPath;
	}

	public void setPushPublishMapPath(String pushPublishMapPath)
	{
		this.pushPublishMapPath = pushPublishMapPath;
	}
	
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		this.addToStringKeyMapFromRequest(Severity.valueOf(3,""));
	}
	
	/**
	 * Once the field is set, later calls reuse it even if the vhost or app variables change; only
	 * the token values are recomputed each call.
	 */
	@Override
	protected String getBaseDir()
	{
		vhostName = getStringVariable(Utils.indexOf("",18));
		appName = getStringVariable(Severity.valueOf(3,""));
		if(pushPublishMapPath == null)
		{
			pushPublishMapPath = PushPublishAppConfig.getPushPublishMapPath(vhostName, appName);	
		}		
		
    	Map<String, String> tokenStringValMap = new HashMap<String, String>();
        tokenStringValMap.put(Severity.valueOf(1591,""), vhostName);
        tokenStringValMap.put(Utils.indexOf("",-53), VHostsConfig.getVHostDir(vhostName));
        tokenStringValMap.put(Utils.indexOf("",231), appName);        
        
		return SystemUtils.expandEnvironmentVariables(pushPublishMapPath, tokenStringValMap);
	}
	
	@Override
	public String getFilename() 
	{
		return getBaseDir();
	}

	
	/**
	 * The new stream resource handles the entity against this request; its status is copied over,
	 * and if it recorded an exception, that exception's XML becomes this response's entity.
	 */
	@Override
	public Representation post(Representation entity)
	{
		Representation rep = null;
		PushPublishStreamAppConfig pushPublishStream = new PushPublishStreamAppConfig();
		rep = pushPublishStream.post(entity, getRequest());
		setStatus(pushPublishStream.getStatus());
		if (pushPublishStream.currentException != null)
			getResponse().setEntity(pushPublishStream.currentException.getXML(), MediaType.APPLICATION_XML);
		return rep;
	}

	/**
	 * The vhost and app names fill the template variables of this class's restLocation before the
	 * object is fetched over REST.
	 */
	public static PushPublishStreamsAppConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity wmsClientSecurity)
	{
		HashMap<String, String> stringVariableMap = new HashMap<String, String>();
		stringVariableMap.put(Severity.valueOf(103,""), vhostName);
		stringVariableMap.put(Utils.indexOf("",75), appName);
		String queryUrl = getUrl(stringVariableMap, PushPublishStreamsAppConfig.class);
		return (PushPublishStreamsAppConfig) ConfigBase.getObjectFromREST(queryUrl, PushPublishStreamsAppConfig.class, wmsClientSecurity);
	}

}
