/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.bootstrap;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/** Machine figures read from the JVM's operating-system MBean; the default is handed back where a figure cannot be read. */
public class BootstrapOperatingSystemUtils
{
	private static Object getAttribute(MBeanServer mBeanServer, String name)
	{
		if (mBeanServer == null)
			return null;
		try
		{
			return mBeanServer.getAttribute(new ObjectName("java.lang:type=OperatingSystem"), name);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static long getLong(MBeanServer mBeanServer, String name, long defaultValue)
	{
		Object value = getAttribute(mBeanServer, name);
		return value instanceof Number ? ((Number) value).longValue() : defaultValue;
	}

	public static long getTotalPhysicalMemorySize(MBeanServer mBeanServer, long defaultValue)
	{
		return getLong(mBeanServer, "TotalPhysicalMemorySize", defaultValue);
	}

	public static long getFreePhysicalMemorySize(MBeanServer mBeanServer, long defaultValue)
	{
		return getLong(mBeanServer, "FreePhysicalMemorySize", defaultValue);
	}

	public static int getAvailableProcessors(MBeanServer mBeanServer, long defaultValue)
	{
		return (int) getLong(mBeanServer, "AvailableProcessors", defaultValue);
	}

	/** CPU time used by this process, in nanoseconds. */
	public static long getProcessCpuTime(MBeanServer mBeanServer, long defaultValue)
	{
		return getLong(mBeanServer, "ProcessCpuTime", defaultValue);
	}
}
