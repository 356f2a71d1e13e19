/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.bootstrap;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

/** What the tuning works from, read from the running JVM: its maximum heap and its garbage collectors. */
public class BootstrapSystemTuningInfo
{
	private final long maxHeapBytes = Runtime.getRuntime().maxMemory();
	private final List<String> garbageCollectors = new ArrayList<String>();

	public static BootstrapSystemTuningInfo getSystemTuningInfo()
	{
		BootstrapSystemTuningInfo info = new BootstrapSystemTuningInfo();
		for (GarbageCollectorMXBean gc : ManagementFactory.getGarbageCollectorMXBeans())
			info.garbageCollectors.add(gc.getName());
		return info;
	}

	long getMaxHeapBytes()
	{
		return maxHeapBytes;
	}

	List<String> getGarbageCollectors()
	{
		return garbageCollectors;
	}
}
