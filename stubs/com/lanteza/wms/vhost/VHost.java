/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.vhost;

import com.lanteza.wms.application.Application;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.http.HTTPStreamerList;
import com.lanteza.wms.pushpublish.model.PushPublishContext;
import com.lanteza.wms.server.ConnectionCounter;
import com.lanteza.wms.server.IOPerformanceCounter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A virtual host held in memory: its applications, counters (all at zero) and start time. */
public class VHost implements IVHost
{
	public static final int CONNECTION_TYPES = 8;
	public static final String DEFAULT_APPINSTANCE_NAME = "default";

	private final String name;
	private final long startTime = System.currentTimeMillis();
	private final Map<String, IApplication> applications = new ConcurrentHashMap<String, IApplication>();
	private final ConnectionCounter[] connectionCounters = new ConnectionCounter[CONNECTION_TYPES];
	private final IOPerformanceCounter ioPerformanceCounter = new IOPerformanceCounter();
	private final HTTPStreamerList httpStreamerList = new HTTPStreamerList();
	private final PushPublishContext pushPublishContext = new PushPublishContext();
	private final LiveStreamPacketizerList liveStreamPacketizerList = new LiveStreamPacketizerList();
	private final StreamTypes streamTypes = new StreamTypes();

	public VHost(String name)
	{
		this.name = name;
		for (int i = 0; i < CONNECTION_TYPES; i++)
			connectionCounters[i] = new ConnectionCounter();
	}

	public String getName()
	{
		return name;
	}

	public IApplication getApplication(String appName)
	{
		if (appName == null)
			return null;
		return applications.computeIfAbsent(appName, n -> new Application(this, n));
	}

	public boolean isApplicationLoaded(String appName)
	{
		return appName != null && applications.containsKey(appName);
	}

	public ConnectionCounter getConnectionCounter(int type)
	{
		return connectionCounters[type];
	}

	public IOPerformanceCounter getIoPerformanceCounter()
	{
		return ioPerformanceCounter;
	}

	public double getTimeRunningSeconds()
	{
		return (System.currentTimeMillis() - startTime) / 1000.0;
	}

	public HTTPStreamerList getHTTPStreamerList()
	{
		return httpStreamerList;
	}

	public PushPublishContext getPushPublishContext()
	{
		return pushPublishContext;
	}

	/** The home folder the start set (system property of Bootstrap.HOME_PROPERTY). */
	public String getHomePath()
	{
		return System.getProperty(com.lanteza.wms.bootstrap.Bootstrap.HOME_PROPERTY);
	}

	public java.util.List<String> getApplicationFolderNames()
	{
		java.util.List<String> names = new java.util.ArrayList<String>();
		java.io.File[] folders = getHomePath() == null ? null : new java.io.File(getHomePath(), "applications").listFiles(java.io.File::isDirectory);
		if (folders != null)
			for (java.io.File folder : folders)
				names.add(folder.getName());
		java.util.Collections.sort(names);
		return names;
	}

	public void startApplicationInstance(String appName)
	{
		IApplication application = getApplication(appName);
		if (application != null)
			application.getAppInstance(DEFAULT_APPINSTANCE_NAME);
	}

	public void shutdownApplication(String appName)
	{
		if (appName != null)
			applications.remove(appName);
	}

	public void shutdownApplication(String appName, boolean wait)
	{
		shutdownApplication(appName);
	}

	public LiveStreamPacketizerList getLiveStreamPacketizerList()
	{
		return liveStreamPacketizerList;
	}

	public StreamTypes getStreamTypes()
	{
		return streamTypes;
	}

	// Live streams area: the vhost's stream recorders, and instances started by name.
	private final com.lanteza.wms.livestreamrecord.manager.LiveStreamRecordManager liveStreamRecordManager = new com.lanteza.wms.livestreamrecord.manager.LiveStreamRecordManager();

	public void startApplicationInstance(String appName, String appInstanceName)
	{
		IApplication application = getApplication(appName);
		if (application != null)
			application.getAppInstance(appInstanceName);
	}

	public com.lanteza.wms.livestreamrecord.manager.LiveStreamRecordManager getLiveStreamRecordManager()
	{
		return liveStreamRecordManager;
	}
}
