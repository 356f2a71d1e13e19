/*
 * Serves one push-publish source stream of an application; it names no XML file and uses the
 * expanded map path directory as its file name. getBaseDir takes the map path from
 * PushPublishAppConfig.getPushPublishMapPath and expands the vhost name, vhost directory and app
 * name into it. exists loads the application's source-stream list and checks whether
 * sourceStreamName is among its ids. Field reflection returns only the superclass's declared
 * fields, so appName here is not among them.
 */
package com.lanteza.wms.rest.vhosts.applications.pushpublish;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.pushpublish.PushPublishStreamConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("PushPublishStream")
@WMSDescription(text="Application PushPublish Stream", get="Retrieves the specified PushPublish Stream configuration", put="Updates the specified PushPublish Stream configuration", post="Adds the specified PushPublish Stream configuration", delete="Deletes the specified PushPublish Stream configuration")
@WMSConfig(
		restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/pushpublish/sourcestreams/{sourceStreamName}",
		restVerbs="GET,PUT,POST,DELETE",
		xmlFilename=""
)
public class PushPublishStreamAppConfig extends PushPublishStreamConfig
{
	@XStreamOmitField
	protected String appName;

	public PushPublishStreamAppConfig()
	{
	}

	/**
	 * The parent constructor takes the vhost and stream names; the app name is added to the key
	 * map before initUrl.
	 */
	public PushPublishStreamAppConfig(String vhostName, String appName, String sourceStreamName) {
		super(vhostName, sourceStreamName);
		this.appName = appName;
		this.addToStringKeyMap(Utils.indexOf("", 130), appName);
		initUrl();
		addFieldForKeyMap(Utils.indexOf("",5), Utils.indexOf("",5));
	}
		
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		this.addToStringKeyMapFromRequest(Severity.valueOf(4,""));
		addFieldForKeyMap(Utils.indexOf("",273), Utils.indexOf("",273));
	}
	
	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}	
	
	/**
	 * Overwrites the vhostName and appName fields with the request variables as a side effect, so
	 * later calls such as exists see these values.
	 */
	@Override
	protected String getBaseDir()
	{
		vhostName = getStringVariable(Severity.valueOf(-47,""));
		appName = getStringVariable(Utils.indexOf("",115));
		String pushPublishMapPath = PushPublishAppConfig.getPushPublishMapPath(vhostName, appName);		        		
    	Map<String, String> tokenStringValMap = new HashMap<String, String>();
        tokenStringValMap.put(Utils.indexOf("",134), vhostName);
        tokenStringValMap.put(Severity.valueOf(15,""), VHostsConfig.getVHostDir(vhostName));
        tokenStringValMap.put(Utils.indexOf("",3), appName);        
        
		return SystemUtils.expandEnvironmentVariables(pushPublishMapPath, tokenStringValMap);
	}
	
	@Override
	public String getFilename() 
	{
		return getBaseDir();
	}


	/**
	 * Returns only the direct superclass's declared fields, so fields declared in this class are
	 * excluded. On an exception it logs a warning with the query and returns null.
	 */
	@Override
	protected Field[] getDeclaredFields() 
	{
		Field[] fields = null;
		try {
			List<Field> classFields = new ArrayList<Field>(Arrays.asList(this.getClass().getSuperclass().getDeclaredFields()));
			fields = classFields.toArray(new Field[classFields.size()]);
		}
		catch (Exception e)
		{
			ConfigBase.logWarn(Severity.valueOf(45,"") + getQuery(), e);
		}
		return fields;
	}
	
	

	/**
	 * The app name is refreshed from its variable, but vhostName is used as the field currently
	 * holds it. The result is false if the list fails to load or has no source streams. Otherwise
	 * every id is compared with no early exit; for example, ids "a" and "b" with stream name "b"
	 * give true.
	 */
	@Override
	protected boolean exists()
	{
		boolean result = false;
		appName = getStringVariable(Severity.valueOf(385,""));
		
		PushPublishStreamsAppConfig pushPublishStreams = new PushPublishStreamsAppConfig(vhostName, appName);
		result = pushPublishStreams.loadObject();  
		if(result)
		{
			result = false;
			if(pushPublishStreams.getSourceStreams() != null)
			{
				for(ShortObject sourceStream : pushPublishStreams.getSourceStreams())
					result |= (sourceStream.getId().equals(sourceStreamName));
			}
		}
		return result;
	}



	/**
	 * The vhost, app and source stream names fill the three template variables of this class's
	 * restLocation.
	 */
	public static PushPublishStreamAppConfig getObjectFromREST(String vhostName, String appName, String sourceStreamName, WMSClientSecurity wmsClientSecurity)
	{
		HashMap<String, String> stringVariableMap = new HashMap<String, String>();
		stringVariableMap.put(Severity.valueOf(38,""), vhostName);
		stringVariableMap.put(Utils.indexOf("",4), appName);
		stringVariableMap.put(Severity.valueOf(50,""), sourceStreamName);
		String queryUrl = getUrl(stringVariableMap, PushPublishStreamAppConfig.class);
		return (PushPublishStreamAppConfig) ConfigBase.getObjectFromREST(queryUrl, PushPublishStreamAppConfig.class, wmsClientSecurity);
	}

}
