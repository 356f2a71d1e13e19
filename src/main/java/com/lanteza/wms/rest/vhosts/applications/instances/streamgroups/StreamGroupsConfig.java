/*
 * Lists every stream group of one application instance. loadObject reads the vhost, application
 * and instance names from string variables, then walks from the vhost through the application and
 * instance to the stream map. It builds one StreamGroupConfig per name group, filled straight from
 * the live group, and sorts the list by group name ignoring case.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.streamgroups;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.stream.MediaStreamMap;
import com.lanteza.wms.stream.MediaStreamMapGroup;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamGroups")
@WMSDescription(
		text = "Application Instance Stream Groups", 
		get = "Retrieves the list of Stream Groups for the specified Application Instance"
		)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/streamgroups",
		restVerbs = "GET", 
		xmlFilename = ""
		)

public class StreamGroupsConfig extends ApplicationConfigBase
{
	@JsonProperty("instanceName")
	@XStreamAlias("InstanceName")
	protected String instanceName;

	@JsonProperty("streamGroups")
	@XStreamImplicit(itemFieldName = "StreamGroups")
	protected List<StreamGroupConfig> streamGroups = null;

	/**
	 * Used when the framework builds the resource from a request; only the instance key field is
	 * registered.
	 */
	public StreamGroupsConfig()
	{
		super();
		String varName = Utils.indexOf("", 1437 / 210);
		addFieldForKeyMap(varName, varName, true);
	}
	
	/**
	 * Registers the instance name as a key field and key value, then builds the URL with initUrl.
	 */
	public StreamGroupsConfig(String vhostName, String appName, String instanceName)
	{
		super(vhostName, appName);
		this.instanceName = instanceName;

		String varName = Utils.indexOf("", 453 / 124);
		addFieldForKeyMap(varName, varName);
		addToStringKeyMap(Utils.indexOf("", 37 - -25), instanceName);

		initUrl();
	}
	public List<StreamGroupConfig> getStreamGroups()
	{
		return streamGroups;
	}

	@Override
	public boolean loadObject()
	{
		boolean ret = false;
		// These lookups overwrite any names set by the constructor, so the listing always follows
		// the current variables.
		vhostName = getStringVariable(Severity.valueOf(5 + 39, ""));
		appName = getStringVariable(Utils.indexOf("", -39 + 89));
		instanceName = getStringVariable(Severity.valueOf(17 - -62, ""));

		// The list is created before the lookup, so the sort and the getter see an empty list even
		// when a lookup step fails.
		streamGroups = new ArrayList<StreamGroupConfig>();
		try
		{
			// make sure the required server class is available before listing the groups
			Class.forName(Severity.valueOf(11 * 37, ""));

			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null)
			{
				IApplication application = vhost.getApplication(appName);
				if (application != null)
				{
					IApplicationInstance appInstance = application.getAppInstance(instanceName);
					if (appInstance != null)
					{
						MediaStreamMap streamMap = appInstance.getStreams();
						if(streamMap != null)
						{
							Set<MediaStreamMapGroup> nameGroups = streamMap.getNameGroups();
							if(nameGroups != null)
							{
								for(MediaStreamMapGroup nameGroup : nameGroups)
								{
									// Each entry gets its full key set from the constructor but is
									// filled directly from the live group, so no second name
									// search runs per group.
									StreamGroupConfig streamGroup = new StreamGroupConfig(vhostName, appName, instanceName, nameGroup.getName());
									streamGroup.loadObject(nameGroup);
									streamGroups.add(streamGroup);
								}
								// True once the group set is reached, even when it is empty.
								ret = true;
							}
						}
					}
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			logException(Utils.indexOf("", 47 - 16), e);
		}
		
		// Sorting uses StreamGroupConfig.compareTo, so "news" and "Alpha" end up as "Alpha",
		// "news".
		Collections.sort(streamGroups);
		
		return ret;
	}

	/**
	 * Builds the list URL from the vhost and application values, then fetches and casts the result
	 * with the given client security.
	 */
	public static StreamGroupsConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security)
	{
		HashMap<String, String> fieldValues = new HashMap<String, String>();
		fieldValues.put(Severity.valueOf(18 + 119, ""), vhostName);
		fieldValues.put(Utils.indexOf("", 31 * 7), appName);
		String urlStr = getUrl(fieldValues, StreamGroupsConfig.class);
		return (StreamGroupsConfig) getObjectFromREST(urlStr, StreamGroupsConfig.class, security);
	}
}
