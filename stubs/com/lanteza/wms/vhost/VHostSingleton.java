/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.vhost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Creates and keeps the running vhosts by name. */
public class VHostSingleton
{
	private static final Map<String, IVHost> vhosts = new ConcurrentHashMap<String, IVHost>();

	/** The vhost of that name, started when asked for the first time; null for no name. */
	public static IVHost getInstance(String vhostName)
	{
		if (vhostName == null)
			return null;
		return vhosts.computeIfAbsent(vhostName, VHost::new);
	}

	public static boolean isVHostLoaded(String vhostName)
	{
		return vhostName != null && vhosts.containsKey(vhostName);
	}

	/** Stops the vhost: it is no longer kept. */
	public static void removeInstance(String vhostName)
	{
		if (vhostName != null)
			vhosts.remove(vhostName);
	}
}
