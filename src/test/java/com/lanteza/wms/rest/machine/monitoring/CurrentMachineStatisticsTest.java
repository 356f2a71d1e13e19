/*
 * Checks the current machine statistics against what the JVM reads itself: each used and free pair
 * must add up to the matching total, and the CPU shares must add up to 100. It also expects no
 * connections and an uptime no longer than the server's own running time, read after the request.
 */
package com.lanteza.wms.rest.machine.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.server.ServerAreaTestSupport;
import com.lanteza.wms.server.Server;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Response;

class CurrentMachineStatisticsTest
{
	@TempDir
	Path home;

	@Test
	void reportsTheMachineAsTheJvmAndOperatingSystemReadIt() throws Exception
	{
		ServerAreaTestSupport api = ServerAreaTestSupport.start(home, CurrentMachineStatistics.class);
		Response response = api.get("/v2/machine/monitoring/current");
		assertEquals(200, response.getStatus().getCode());
		Map<String, Object> stats = ServerAreaTestSupport.json(response);

		// The cast to the com.sun extension of the bean gives the physical memory size that the
		// used and free figures must sum to.
		long totalMemory = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize();
		assertEquals(totalMemory, number(stats, "memoryUsed") + number(stats, "memoryFree"));
		assertEquals(ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getMax(), number(stats, "heapUsed") + number(stats, "heapFree"));
		long diskTotal = 0;
		// The disk total is summed over every file system root, so the reported figures must cover
		// all roots, not one volume.
		for (File root : File.listRoots())
			diskTotal += root.getTotalSpace();
		assertEquals(diskTotal, number(stats, "diskUsed") + number(stats, "diskFree"));
		// The shares are compared as whole numbers and must sum to exactly 100; for example idle
		// 70, user 20 and system 10 pass.
		assertEquals(100, number(stats, "cpuIdle") + number(stats, "cpuUser") + number(stats, "cpuSystem"));
		assertEquals(0, number(stats, "connectionCount"));
		assertTrue(number(stats, "serverUptime") <= Server.getInstance().getTimeRunningSeconds());
	}

	private static long number(Map<String, Object> stats, String name)
	{
		// JSON numbers may come back as Integer or Long, so each value goes through Number to
		// compare as a long.
		return ((Number) stats.get(name)).longValue();
	}
}
