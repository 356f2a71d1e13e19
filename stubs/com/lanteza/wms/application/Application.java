/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.application;

import com.lanteza.wms.server.ConnectionCounter;
import com.lanteza.wms.server.IOPerformanceCounter;
import com.lanteza.wms.vhost.IVHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An application held in memory: its loaded instances, counters (all at zero) and load time. */
public class Application implements IApplication
{
	public static final int CONNECTION_TYPES = 8;

	private final IVHost vhost;
	private final String name;
	private final long startTime = System.currentTimeMillis();
	private final Map<String, IApplicationInstance> appInstances = new ConcurrentHashMap<String, IApplicationInstance>();
	private final ConnectionCounter[] connectionCounters = new ConnectionCounter[CONNECTION_TYPES];
	private final IOPerformanceCounter ioPerformanceCounter = new IOPerformanceCounter();

	public Application(IVHost vhost, String name)
	{
		this.vhost = vhost;
		this.name = name;
		for (int i = 0; i < CONNECTION_TYPES; i++)
			connectionCounters[i] = new ConnectionCounter();
	}

	public String getName()
	{
		return name;
	}

	public IVHost getVHost()
	{
		return vhost;
	}

	public IApplicationInstance getAppInstance(String instanceName)
	{
		if (instanceName == null)
			return null;
		return appInstances.computeIfAbsent(instanceName, n -> new ApplicationInstance(this, n));
	}

	public boolean isAppInstanceLoaded(String instanceName)
	{
		return instanceName != null && appInstances.containsKey(instanceName);
	}

	public List<String> getAppInstanceNames()
	{
		List<String> names = new ArrayList<String>(appInstances.keySet());
		Collections.sort(names);
		return names;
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
}
