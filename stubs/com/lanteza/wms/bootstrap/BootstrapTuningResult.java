/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.bootstrap;

/** The tuning in effect: with no settings applied by the start, the heap (in megabytes) and collectors the JVM runs with. */
public class BootstrapTuningResult
{
	private long heapSize;
	private String gcStr;

	public static BootstrapTuningResult calculateTuning(BootstrapSystemTuningInfo systemTuningInfo, BootstrapTuningConfig tuningConfig)
	{
		BootstrapTuningResult result = new BootstrapTuningResult();
		result.heapSize = systemTuningInfo.getMaxHeapBytes() / (1024L * 1024L);
		result.gcStr = String.join(",", systemTuningInfo.getGarbageCollectors());
		return result;
	}

	public long getHeapSize()
	{
		return heapSize;
	}

	public String getGCStr()
	{
		return gcStr;
	}
}
