/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.http.streammanager;

import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.vhost.IVHost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Connects streams (stream files, SMIL files, SDP files) to an application instance; keeps them in memory. */
public class HTTPStreamManager
{
	/** Connected streams: vhost/application/instance/stream name -> the options given when connecting. */
	private static final Map<String, String> connectedStreams = new ConcurrentHashMap<String, String>();

	public static NextLoadMessages connectStream(IVHost vhost, String appName, String appInstanceName, String streamName, String options)
	{
		NextLoadMessages messages = new NextLoadMessages();
		IApplication application = vhost == null ? null : vhost.getApplication(appName);
		if (application == null || application.getAppInstance(appInstanceName) == null)
		{
			messages.setErrorMsg("Application instance not running: " + appName + "/" + appInstanceName);
			return messages;
		}
		String key = vhost.getName() + "/" + appName + "/" + appInstanceName + "/" + streamName;
		if (connectedStreams.containsKey(key))
		{
			messages.setErrorMsg("Stream already connected: " + key);
			return messages;
		}
		connectedStreams.put(key, options == null ? "" : options);
		messages.setInfoMsg("Stream connected: " + key);
		return messages;
	}

	// Live streams area: reset and disconnect a connected stream, remove a stream group.
	private static String streamKey(IVHost vhost, String appName, String appInstanceName, String streamName)
	{
		return (vhost == null ? null : vhost.getName()) + "/" + appName + "/" + appInstanceName + "/" + streamName;
	}

	/** Reconnects a connected stream. */
	public static NextLoadMessages resetStream(IVHost vhost, String appName, String appInstanceName, String streamName)
	{
		NextLoadMessages messages = new NextLoadMessages();
		String key = streamKey(vhost, appName, appInstanceName, streamName);
		if (connectedStreams.containsKey(key))
			messages.setInfoMsg("Stream reset: " + key);
		else
			messages.setErrorMsg("Stream not connected: " + key);
		return messages;
	}

	/** Disconnects a connected stream. */
	public static NextLoadMessages deleteStream(IVHost vhost, String appName, String appInstanceName, String streamName)
	{
		NextLoadMessages messages = new NextLoadMessages();
		String key = streamKey(vhost, appName, appInstanceName, streamName);
		if (connectedStreams.remove(key) != null)
			messages.setInfoMsg("Stream disconnected: " + key);
		else
			messages.setErrorMsg("Stream not connected: " + key);
		return messages;
	}

	/** Removes the stream group of that id from the application instance. */
	public static NextLoadMessages removeStreamGroup(IVHost vhost, String appName, String appInstanceName, String streamGroupId)
	{
		NextLoadMessages messages = new NextLoadMessages();
		IApplication application = vhost == null ? null : vhost.getApplication(appName);
		if (application == null || !application.isAppInstanceLoaded(appInstanceName))
		{
			messages.setErrorMsg("Application instance not running: " + appName + "/" + appInstanceName);
			return messages;
		}
		com.lanteza.wms.stream.MediaStreamMap streams = application.getAppInstance(appInstanceName).getStreams();
		for (com.lanteza.wms.stream.MediaStreamMapGroup group : streams.getNameGroups())
		{
			if (String.valueOf(group.getId()).equals(streamGroupId))
			{
				streams.getNameGroups().remove(group);
				messages.setInfoMsg("Stream group removed: " + group.getName());
				return messages;
			}
		}
		messages.setErrorMsg("Stream group not found: " + streamGroupId);
		return messages;
	}
}
