/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.application;

import com.lanteza.wms.server.ConnectionCounter;
import com.lanteza.wms.server.IOPerformanceCounter;
import com.lanteza.wms.vhost.IVHost;

import java.util.List;

public interface IApplication
{
	public String getName();

	public IVHost getVHost();

	/** The instance of that name, loaded when asked for the first time. */
	public IApplicationInstance getAppInstance(String instanceName);

	public boolean isAppInstanceLoaded(String instanceName);

	/** The names of the loaded instances. */
	public List<String> getAppInstanceNames();

	/** The application's connection counter of the given connection type (0..7). */
	public ConnectionCounter getConnectionCounter(int type);

	public IOPerformanceCounter getIoPerformanceCounter();

	/** Seconds since the application was loaded. */
	public double getTimeRunningSeconds();
}
