/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.vhost;

import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.http.HTTPStreamerList;
import com.lanteza.wms.pushpublish.model.PushPublishContext;
import com.lanteza.wms.server.ConnectionCounter;
import com.lanteza.wms.server.IOPerformanceCounter;

public interface IVHost
{
	public String getName();

	/** The application of that name, loaded when asked for the first time. */
	public IApplication getApplication(String appName);

	public boolean isApplicationLoaded(String appName);

	/** The vhost's connection counter of the given connection type (0..7). */
	public ConnectionCounter getConnectionCounter(int type);

	public IOPerformanceCounter getIoPerformanceCounter();

	/** Seconds since the vhost was started. */
	public double getTimeRunningSeconds();

	public HTTPStreamerList getHTTPStreamerList();

	public PushPublishContext getPushPublishContext();

	/** The vhost's home folder. */
	public String getHomePath();

	/** The names of the folders in the vhost's applications folder. */
	public java.util.List<String> getApplicationFolderNames();

	/** Loads the application and starts its default instance. */
	public void startApplicationInstance(String appName);

	/** Unloads the application with its instances. */
	public void shutdownApplication(String appName);

	public void shutdownApplication(String appName, boolean wait);

	public LiveStreamPacketizerList getLiveStreamPacketizerList();

	public StreamTypes getStreamTypes();

	/** Loads the application and starts the instance of that name. */
	public void startApplicationInstance(String appName, String appInstanceName);

	public com.lanteza.wms.livestreamrecord.manager.LiveStreamRecordManager getLiveStreamRecordManager();
}
