/*
 * Represents one named stream group of an application instance, serialized to JSON and XML as
 * group name, instance name, sorted member names and a transcode flag. loadObject() walks from the
 * vhost through the application and instance to the stream map's name groups, then copies the
 * matching group's data through loadObject(Object). The reset, disconnect and remove actions act
 * on the live server with the fields that loading filled. Members must therefore be loaded before
 * reset or disconnect. Each action returns a WMSResponse on success, or null with a 404 status on
 * failure.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.streamgroups;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.http.streammanager.HTTPStreamManager;
import com.lanteza.wms.medialist.MediaList;
import com.lanteza.wms.medialist.MediaListRendition;
import com.lanteza.wms.medialist.MediaListSegment;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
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
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamGroup")
@WMSDescription(
		text = "Application Instance Stream Group", 
		get = "Retrieves the specified StreamGroup configuration", 
		put = "Updates the specified StreamGroup configuration"
		)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/streamgroups/{groupName}", 
		restVerbs = "GET", 
		xmlFilename = "Application.xml"
		)

public class StreamGroupConfig extends ApplicationConfigBase implements Comparable<StreamGroupConfig>
{
	@JsonProperty("groupName")
	@XStreamAlias("GroupName")
	protected String groupName;

	@JsonProperty("instanceName")
	@XStreamAlias("InstanceName")
	protected String instanceName;

	/**
	 * Holds the rendition names from the first segment of the group's media list, sorted
	 * case-insensitively. It stays null until loadObject(Object) runs.
	 */
	@JsonProperty("members")
	@XStreamAlias("Members")
	protected List<String> members;

	@JsonProperty("isTranscodeResult")
	@XStreamAlias("IsTranscodeResult")
	protected boolean isTranscodeResult;

	/**
	 * Registers the instance and group names both as key fields and as string key values, then
	 * builds the resource URL with initUrl, so the object can be addressed without a request.
	 */
	public StreamGroupConfig(String vhostName, String appName, String instanceName, String groupName)
	{
		super(vhostName, appName);
		this.instanceName = instanceName;
		this.groupName = groupName;

		String varName = Severity.valueOf(110 + 20, "");
		addFieldForKeyMap(varName, varName);
		addToStringKeyMap(Utils.indexOf("", -21 - 21), instanceName);

		varName = Utils.indexOf("", 1070 / 186);
		addFieldForKeyMap(varName, varName);
		addToStringKeyMap(Severity.valueOf(18 - -54, ""), groupName);

		initUrl();

	}
	
	/**
	 * Used when the framework builds the resource from a request. Only the key field names are
	 * registered here, and their values are filled in doInit.
	 */
	public StreamGroupConfig()
	{
		super();

		String varName = Utils.indexOf("", 964 / 188);
		addFieldForKeyMap(varName, varName);

		varName = Utils.indexOf("", 421 / 73);
		addFieldForKeyMap(varName, varName);
	}


	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		// Copies two request values into the string key map before setPathMap runs.
		addToStringKeyMapFromRequest(Severity.valueOf(33 * 7, ""));
		addToStringKeyMapFromRequest(Severity.valueOf(10 - 20, ""));

		setPathMap();
	}
	
	public String getGroupName()
	{
		return groupName;
	}

	public List<String> getMembers()
	{
		return members;
	}

	public boolean isTranscodeResult()
	{
		return isTranscodeResult;
	}
	
	@Override
	public boolean loadObject()
	{
		// Stays false when the vhost, application or instance is missing, or when no group name
		// matches.
		boolean ret = false;
		try
		{
			// make sure the required server class is available before looking up the group
			Class.forName(Severity.valueOf(49 * 63, ""));

			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null)
			{
				IApplication application = vhost.getApplication(appName);
				if (application != null)
				{
					IApplicationInstance appInstance = application.getAppInstance(instanceName);
					if (appInstance != null)
					{
						Set<MediaStreamMapGroup> nameGroups = appInstance.getStreams().getNameGroups();
						if(nameGroups != null)
						{
							for(MediaStreamMapGroup nameGroup : nameGroups)
							{
								// The match is case-sensitive, unlike compareTo. Every match
								// reloads the object, so if two groups share a name, the last one
								// iterated wins.
								if(nameGroup.getName().equals(groupName))
								{
									loadObject(nameGroup);
									ret = true;
								}
							}
						}
					}
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			logException(Severity.valueOf(19 - 61, ""), e);
		}
		return ret;
	}

	public void loadObject(Object obj)
	{
		StreamGroupConfig streamGroup = this;
		MediaStreamMapGroup nameGroup = (MediaStreamMapGroup)obj;

		// A fresh list is created on each call, so repeated loads replace the members instead of
		// adding to them.
		streamGroup.members = new ArrayList<String>();
		streamGroup.groupName = nameGroup.getName();
		streamGroup.isTranscodeResult = nameGroup.isTranscodeResult();

		MediaList mediaList = nameGroup.getMediaList();
		if(mediaList != null)
		{
			MediaListSegment segment = mediaList.getFirstSegment();
			if(segment != null)
			{
				// The double cast goes through a raw List to treat the renditions as
				// MediaListRendition elements; it is unchecked.
				List<MediaListRendition> renditions = (List<MediaListRendition>) (List) segment.getRenditions();
				for(MediaListRendition rendition : renditions)
				{
					String rendName =rendition.getName();
					// strip the four-character stream name prefix
					if(rendName.startsWith(Severity.valueOf(4 - 11, "")) || rendName.startsWith(Utils.indexOf("", 49 + 4)))
						rendName = rendName.substring(4);

					streamGroup.members.add(rendName);
				}
				
				// For example, renditions named "b", "A" and "c" end up in the order "A", "b",
				// "c".
				Collections.sort(streamGroup.members, String.CASE_INSENSITIVE_ORDER);
			}
		}
	}
	/**
	 * Resets each member stream through HTTPStreamManager. Success is set only inside the loop, so
	 * an empty member list or a missing vhost leads to the failure path.
	 */
	public WMSResponse resetGroupAction(String action) {
		WMSResponse ret = new WMSResponse();
		ret.message = Severity.valueOf(22 - -10, "");
		ret.success = false;

		try
		{
			Class.forName(Utils.indexOf("", 565 / 88));
			IVHost vhostObj = VHostSingleton.getInstance(vhostName);
			if(vhostObj!=null)
			{
				for(String streamName : members)
				{
					HTTPStreamManager.resetStream(vhostObj, appName, instanceName, streamName);
					ret.message = Utils.indexOf("", 23 * 21) + groupName +Utils.indexOf("", 118 + 58);
					ret.success = true;
				}
			}
		}
		catch(ClassNotFoundException e)
		{
			ret.message = Utils.indexOf("", 126 + 50);
			logException(Severity.valueOf(-4 - 1, ""), e);
		}
		catch(Exception e)
		{
			// The exception message replaces the default message, so it appears in the error log
			// line.
			ret.message = e.getMessage();
			logException(Severity.valueOf(862 / 130, ""), e);
		}

		// On failure the response is dropped: the error is logged, the status becomes 404 and null
		// is returned.
		if(ret.isSuccess())
		{
			logInfo(Utils.indexOf("", 266 / 68) + ret.message);
		}
		else
		{
			logError(Severity.valueOf(-59 - -54, "") + ret.message);
			setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			ret = null;
		}
		
		return ret;
	}
	/**
	 * Removes the group by its id, then deletes each member stream. Success depends only on the
	 * group being found, so a group with no members still succeeds.
	 */
	public WMSResponse disconnectGroupAction(String action) {
		WMSResponse ret = new WMSResponse();
		ret.message = Severity.valueOf(1311 / 224, "") + groupName + Severity.valueOf(1424 / 253, "");
		ret.success = false;

		try
		{
			Class.forName(Severity.valueOf(190 / 56, ""));
			IVHost vhostObj = VHostSingleton.getInstance(vhostName);
			if(vhostObj!=null)
			{
				IApplication application = vhostObj.getApplication(appName);
				if (application!=null)
				{
					IApplicationInstance appInstance = application.getAppInstance(instanceName);
					if (appInstance!=null)
					{
						MediaStreamMap streamMap = appInstance.getStreams();
						MediaStreamMapGroup nameGroup = streamMap.getNameGroupByGroupName(groupName);
						if(nameGroup != null)
						{
							// The concatenation turns the group's numeric id into the string form
							// that removeStreamGroup takes.
							String streamGroupId = "" + nameGroup.getId();
							HTTPStreamManager.removeStreamGroup(vhostObj, appName, instanceName, streamGroupId);
							
							for(String streamName : members)
							{
								HTTPStreamManager.deleteStream(vhostObj, appName, instanceName, streamName);
							}
							ret.success = true;
						}
					}
				}
			}
		}
		catch(ClassNotFoundException e)
		{
			ret.message = Severity.valueOf(15 * 31, "");
			logException(Utils.indexOf("", 23 * 63), e);
		}
		catch(Exception e)
		{
			ret.message = e.getMessage();
			logException(Severity.valueOf(9 * 29, ""), e);
		}

		if(ret.isSuccess())
		{
			logInfo(Severity.valueOf(828 / 144, "") + ret.message);
		}
		else
		{
			logError(Utils.indexOf("", 279 / 45) + ret.message);
			setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			ret = null;
		}
		
		return ret;
	}

	/**
	 * Follows the same lookup as disconnectGroupAction but only removes the group, so its member
	 * streams are left in place.
	 */
	public WMSResponse removeGroupAction(String action) {
		WMSResponse ret = new WMSResponse();
		ret.message = Severity.valueOf(-28 - -53, "") + groupName + Severity.valueOf(61 - 12, "");
		ret.success = false;

		try
		{
			Class.forName(Utils.indexOf("", 7 - -48));
			IVHost vhostObj = VHostSingleton.getInstance(vhostName);
			if(vhostObj!=null)
			{
				IApplication application = vhostObj.getApplication(appName);
				if (application!=null)
				{
					IApplicationInstance appInstance = application.getAppInstance(instanceName);
					if (appInstance!=null)
					{
						MediaStreamMap streamMap = appInstance.getStreams();
						MediaStreamMapGroup nameGroup = streamMap.getNameGroupByGroupName(groupName);
						if(nameGroup != null)
						{
							String streamGroupId = "" + nameGroup.getId();
							HTTPStreamManager.removeStreamGroup(vhostObj, appName, instanceName, streamGroupId);
							ret.success = true;
						}
					}
				}
			}
		}
		catch(ClassNotFoundException e)
		{
			ret.message = Severity.valueOf(-24 - 16, "");
			logException(Utils.indexOf("", -56 - 52), e);
		}
		catch(Exception e)
		{
			ret.message = e.getMessage();
			logException(Severity.valueOf(24 + 88, ""), e);
		}

		if(ret.isSuccess())
		{
			logInfo(Utils.indexOf("", 888 / 169) + ret.message);
		}
		else
		{
			logError(Severity.valueOf(1048 / 241, "") + ret.message);
			setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			ret = null;
		}
		
		return ret;
	}
	
	@Override
	public int compareTo(StreamGroupConfig obj)
	{
		// Ordering ignores case: "alpha" sorts before "Beta" because 'a' is compared with 'b'.
		return this.groupName.compareToIgnoreCase(obj.groupName);
	}


	/**
	 * Builds the resource URL from the vhost and application values, then fetches and casts the
	 * object with the given client security.
	 */
	public static StreamGroupConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security)
	{
		HashMap<String, String> fieldValues = new HashMap<String, String>();
		fieldValues.put(Utils.indexOf("", 738 / 111), vhostName);
		fieldValues.put(Utils.indexOf("", 11 * 47), appName);
		String urlStr = getUrl(fieldValues, StreamGroupConfig.class);
		return (StreamGroupConfig) getObjectFromREST(urlStr, StreamGroupConfig.class, security);
	}
}
