/*
 * Exposes an application's push-publish settings as a REST resource stored in Application.xml,
 * adding a map path and a flag that asks for the map path's directory to be created on save. After
 * a successful XML load, loadXMLNode records the map path in a per-thread map, then builds and
 * loads the source-streams resource with that path already set. The static getPushPublishMapPath
 * reads the same per-thread map and loads a fresh config only when its key is absent. The stream
 * and streams resources in this package call it to find their base directory.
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
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.pushpublish.PushPublishConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("PushPublish")
@WMSDescription(text="Application PushPublish", get="Retrieves the specified PushPublish configuration", put="Updates the specified PushPublish configuration")
@WMSConfig(
		restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/pushpublish",
		restVerbs="GET,PUT",
		xmlFilename="Application.xml"
)
public class PushPublishAppConfig extends PushPublishConfig
{
	/**
	 * Left out of XStream output; it is set by the constructor or setter, and saveObject replaces
	 * it from a request variable.
	 */
	@XStreamOmitField
	protected String appName;

	@JsonProperty("pushPublishMapPath")
	@XStreamAlias("PushPublishMapPath")
	@WMSXMLProperty(root="/Root/Application", name="pushPublishMapPath")
	protected String pushPublishMapPath;

	/**
	 * Has no WMSXMLProperty, unlike pushPublishMapPath; saveObject reads it only to decide whether
	 * to create the directory.
	 */
	@JsonProperty("createPushPublishMapPath")
	@XStreamAlias("CreatePushPublishMapPath")
	protected boolean createPushPublishMapPath = false;
	
	public PushPublishAppConfig()
	{
		addFieldForKeyMap(Severity.valueOf(2,""), Severity.valueOf(2,""));
	}

	/**
	 * The app name goes into the string key map before initUrl runs, after the super constructor
	 * has handled the vhost name.
	 */
	public PushPublishAppConfig(String vhostName, String appName)
	{
		super(vhostName);
		this.appName = appName;
		this.addToStringKeyMap(Utils.indexOf("",5), appName);
		initUrl();
		
		addFieldForKeyMap(Severity.valueOf(2597,""), Severity.valueOf(2597,""));
	}
	
	public String getPushPublishMapPath()
	{
		return pushPublishMapPath;
	}

	public void setPushPublishMapPath(String pushPublishMapPath)
	{
		this.pushPublishMapPath = pushPublishMapPath;
	}
	
	public boolean isCreatePushPublishMapPath()
	{
		return createPushPublishMapPath;
	}

	public void setCreatePushPublishMapPath(boolean createPushPublishMapPath)
	{
		this.createPushPublishMapPath = createPushPublishMapPath;
	}
	
	/**
	 * Runs the parent's request setup first, then adds the app name from the request variables.
	 */
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		this.addToStringKeyMapFromRequest(Severity.valueOf(39,""));
		addFieldForKeyMap(Utils.indexOf("",793), Utils.indexOf("",793));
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
	 * When the trimmed app name differs from the looked-up value, the path is the vhost directory,
	 * a separator, nameInsideFolder of the app name and the XML file name; otherwise a fixed
	 * looked-up segment replaces the app part. A null app-name variable makes trim throw a
	 * NullPointerException.
	 */
	@Override
	public String getFilename() 
	{
		String vhostName = getStringVariable(Severity.valueOf(595,""));
		String appName = getStringVariable(Utils.indexOf("",16));
		
		if(!appName.trim().equals(Severity.valueOf(21,""))) {    	
			return VHostsConfig.getVHostDir(vhostName) + Severity.valueOf(645,"") + nameInsideFolder(appName.trim()) + "" + getXMLFilename();
		}

        return VHostsConfig.getVHostDir(vhostName) + Utils.indexOf("",126) + getXMLFilename();
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
	    return super.isValid(context);
	}
	
	@Override
	public boolean hasWarnings()
	{
		return super.hasWarnings();
	}
	
	/**
	 * The vhost and app names are reread from the request variables first, so the expanded
	 * directory and the parent save both use the request's values rather than the constructor's.
	 */
	@Override
	public WMSResponse saveObject() throws ConfigBaseException
	{
		this.vhostName = getStringVariable(Severity.valueOf(164,""));
		this.appName = getStringVariable(Severity.valueOf(4,""));

		if(createPushPublishMapPath)
		{
			Map<String, String> tokenStringValMap = new HashMap<String, String>();
			tokenStringValMap.put(Severity.valueOf(-20,""), vhostName);
			tokenStringValMap.put(Severity.valueOf(1323,""), VHostsConfig.getVHostDir(vhostName));
			tokenStringValMap.put(Utils.indexOf("",30), appName);
			try
			{
				// mkdir creates only the last element of the expanded path. Any exception is
				// logged, and the save still goes ahead.
				File dir = new File(SystemUtils.expandEnvironmentVariables(pushPublishMapPath, tokenStringValMap));				
				dir.mkdir();
			}
			catch (Exception e)
			{
				logException(Utils.indexOf("",1599), e);
			}
		}		
		
		return super.saveObject();
	}	

	/**
	 * Extra work happens only when the parent load succeeded; the method returns the parent's
	 * result whatever the streams load returns.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean loadXMLNode(Node node,String path)
	{
		boolean result = super.loadXMLNode(node, path);

		if(result)
		{
			HashMap<String, Object> pathHashMap = getUserthreadlocal().get();
			if(pathHashMap == null)
			{
				getUserthreadlocal().set(new HashMap<String, Object>());
				pathHashMap = getUserthreadlocal().get();
			}
			
			String key = Severity.valueOf(44,"") + vhostName + "" + appName + Severity.valueOf(1617,"");
			// An existing entry is kept, so a path cached earlier on this thread is not replaced
			// by this load.
			if(!pathHashMap.containsKey(key))
				pathHashMap.put(key, pushPublishMapPath);
			
			// With a non-null map path set here, the streams resource's getBaseDir uses it
			// directly instead of calling the static lookup.
			pushPublishStreams = new PushPublishStreamsAppConfig(vhostName, appName);
			((PushPublishStreamsAppConfig)pushPublishStreams).setPushPublishMapPath(pushPublishMapPath);
			WMSConfig wmsConfig = PushPublishStreamsAppConfig.class.getAnnotation(WMSConfig.class);
			// The streams URI is the server part of this resource's URI plus the streams class's
			// restLocation template, with its variables resolved from this object.
			String restURI = getServerFromUri(this.restURI) + wmsConfig.restLocation();
			restURI = resolveVariables(restURI);
			pushPublishStreams.setRestURI(restURI);
			pushPublishStreams.loadObject();				
		}
		
		return result;
	}


	/**
	 * The vhost and app names fill the template variables of this class's WMSConfig restLocation
	 * to build the query URL.
	 */
	public static PushPublishAppConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity wmsClientSecurity)
	{
		HashMap<String, String> stringVariableMap = new HashMap<String, String>();
		stringVariableMap.put(Severity.valueOf(96,""), vhostName);
		stringVariableMap.put(Utils.indexOf("",-37), appName);
		String queryUrl = getUrl(stringVariableMap, PushPublishAppConfig.class);
		return (PushPublishAppConfig) ConfigBase.getObjectFromREST(queryUrl, PushPublishAppConfig.class, wmsClientSecurity);
	}

	/**
	 * The per-thread map is created on first use. On a miss, a new config is loaded and whatever
	 * its getter returns, null included, is stored. A stored null still counts as present, so it
	 * is not loaded again. For example, two calls on one thread for the same vhost and app load
	 * the config once. Nothing here removes entries.
	 */
	@SuppressWarnings("unchecked")
	public static String getPushPublishMapPath(String vhostName, String appName)
	{
		HashMap<String, Object> pathHashMap = getUserthreadlocal().get();
		if(pathHashMap == null)
		{
			getUserthreadlocal().set(new HashMap<String, Object>());
			pathHashMap = getUserthreadlocal().get();
		}
		String key = Severity.valueOf(22,"") + vhostName + "" + appName + Utils.indexOf("",-21);
		if(!pathHashMap.containsKey(key))
		{			
			PushPublishAppConfig ppostc = new PushPublishAppConfig(vhostName, appName);
			ppostc.loadObject();
			pathHashMap.put(key, ppostc.getPushPublishMapPath());
		}

		return (String) pathHashMap.get(key);
	}

}
