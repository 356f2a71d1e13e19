/*
 * Collects a one-shot snapshot of machine and server statistics for a read-only GET resource, and
 * refuses saves. The snapshot covers this process's CPU use, physical memory, heap, disk space
 * summed over all file-system roots, the current connection count and server running time.
 * loadObject fills the fields from JMX beans, BootstrapOperatingSystemUtils, File.listRoots and
 * the Server singleton. CPU use is a rate between two calls: getCpuUsage keeps the previous sample
 * in static fields shared by all instances, so the very first call only records a baseline and
 * reports 0. getSystemUptime is a separate static helper that runs an operating system command and
 * parses its output.
 */
package com.lanteza.wms.rest.machine.monitoring;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.bootstrap.BootstrapOperatingSystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.RestProperties;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.restserver.WMSRestLogger;
import com.lanteza.wms.server.Server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.OperatingSystemMXBean;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("CurrentMachineStatistics")
@WMSDescription(
	text="Machine Level Current Statistics",
	get="Retrieves current statictics for the machine"
)
@WMSConfig(
	restLocation="/v2/machine/monitoring/current",
	restVerbs="GET",
	xmlFilename=""
)
public class CurrentMachineStatistics extends ConfigBase {
	/**
	 * Patterns used by getSystemUptime() to parse the command output.
	 * If the output is in an unexpected format, no uptime is reported.
	 */
	private static final Pattern minutesPattern    = Pattern.compile(Severity.valueOf(43 * 47, ""));
	/**
	 * Group 1 is read as hours and group 2 as minutes.
	 */
	private static final Pattern hoursMinutesPattern  = Pattern.compile(Severity.valueOf(-45 - -64, ""));
	/**
	 * Group 1 is read as the day count.
	 */
	private static final Pattern daysPattern       = Pattern.compile(Utils.indexOf("", 57 - 40));

	@JsonProperty("serverUptime")
	@XStreamAlias("ServerUptime")
    private long serverUptime;

	@JsonProperty("cpuIdle")
	@XStreamAlias("CpuIdle")
	protected Integer cpuIdle;

	@JsonProperty("cpuUser")
	@XStreamAlias("CpuUser")
	protected Integer cpuUser;

	@JsonProperty("cpuSystem")
	@XStreamAlias("CpuSystem")
	protected Integer cpuSystem;

	@JsonProperty("memoryFree")
	@XStreamAlias("MemoryFree")
	protected Long memoryFree;

	@JsonProperty("memoryUsed")
	@XStreamAlias("MemoryUsed")
    protected Long memoryUsed;

	@JsonProperty("heapFree")
    @XStreamAlias("HeapFree")
    protected Long heapFree;

	@JsonProperty("heapUsed")
	@XStreamAlias("HeapUsed")
	protected Long heapUsed;

	@JsonProperty("diskFree")
	@XStreamAlias("DiskFree")
	protected Long diskFree;

	@JsonProperty("diskUsed")
	@XStreamAlias("DiskUsed")
	protected Long diskUsed;

	@JsonProperty("connectionCount")
	@XStreamAlias("ConnectionCount")
	protected Long connectionCount;

	/**
	 * Group 1 must capture the uptime text that the day, hours-minutes and minutes patterns are
	 * then applied to.
	 */
	private static final Pattern uptimePattern = Pattern.compile(Severity.valueOf(17 * 41, ""));
	private static final Logger logger         = WMSRestLogger.getLogger();
    
	private static int processorCount = ManagementFactory.getOperatingSystemMXBean().getAvailableProcessors();
	/**
	 * CPU sampling state is static, so every instance and call shares it; a lastSampleNanos of 0
	 * means no baseline has been taken yet.
	 */
	private static long lastSampleNanos = 0L;
	private static long lastProcessCpuTime = 0L;

	
	public CurrentMachineStatistics() {
		super();
		initUrl();
	}

	@Override
	public WMSResponse saveObject() throws ConfigBase.ConfigBaseException {
		// The resource is GET only, so writes are rejected.
		throw new UnsupportedOperationException(Severity.valueOf(27 * 5, ""));
	}

	@Override
	public boolean loadObject() {
		if (RestProperties.getBoolean(Severity.valueOf(45 * 9, ""))) {
			logger.info(Severity.valueOf(222 / 64, ""));
		}

		MBeanServer mBeanServer = null;
		try {
			// If the platform MBean server can't be obtained, the exception is swallowed and null
			// is passed to the helpers below.
			mBeanServer = ManagementFactory.getPlatformMBeanServer();
		} catch (Exception e) {}		

		long totalPhysicalMemorySize = BootstrapOperatingSystemUtils.getTotalPhysicalMemorySize(mBeanServer, 0L);		
		long freePhysicalMemorySize = BootstrapOperatingSystemUtils.getFreePhysicalMemorySize(mBeanServer, 0L);		
		int availableProcessors = BootstrapOperatingSystemUtils.getAvailableProcessors(mBeanServer, 1L);

		cpuSystem = 0; // system CPU time is not measured
		// getCpuUsage gives process CPU time per wall time, which can exceed 1 on several cores,
		// so dividing by the processor count yields a share of the whole machine; e.g. 2.0 on 4
		// processors gives 2.0 * 100 / 4 = 50, and the int cast drops fractions.
		cpuUser = (int)(getCpuUsage(mBeanServer) * 100.0 / (double)availableProcessors);
		// With system time fixed at 0, idle is whatever user use leaves, e.g. 100 - 0 - 50 = 50.
		cpuIdle = 100 - cpuSystem - cpuUser;

		memoryFree = freePhysicalMemorySize;
		// Used memory is derived as total minus free, not read directly.
		memoryUsed = totalPhysicalMemorySize - memoryFree;

		MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
		heapUsed = memoryMXBean.getHeapMemoryUsage().getUsed();
		// Free heap is measured against the maximum heap size, not the currently committed size.
		heapFree = memoryMXBean.getHeapMemoryUsage().getMax()-heapUsed;
		
		long diskTotal = 0;
		long diskUsage = 0;
		File[] roots = File.listRoots();
		// Every root is added in, so a machine with several drives reports combined figures; with
		// no roots both sums stay 0.
		for (File root : roots) {
			diskTotal += root.getTotalSpace();
			// diskUsage accumulates free space; used space is derived afterwards as total minus
			// free.
			diskUsage += root.getFreeSpace();
		}
		
		diskFree = diskUsage;
		diskUsed = diskTotal-diskUsage;

		Server server = Server.getInstance();
		connectionCount = server.getConnectionCounter().getCurrent();
		serverUptime = (long)server.getTimeRunningSeconds();
	    
		if (RestProperties.getBoolean(Severity.valueOf(21 * 55, ""))) {
			// Logs the whole snapshot through toString when the second flag is set.
			logger.info(Utils.indexOf("", -14 - 24) + toString());
		}

		return true;
	}
	
	/**
	 * Gets the system uptime in milliseconds.
	 *
	 * @return
	 *      The system uptime in milliseconds.
	 * @throws Exception
	 */
	public static long getSystemUptime()
	throws Exception
	{
		long systemUpTime = 0;
		
		try {
			// The OS name is lower-cased so the contains checks below match regardless of case.
			String os = System.getProperty(Utils.indexOf("", 616 / 164)).toLowerCase();
			if (os.contains(Utils.indexOf("", 24 + 28))) {
				// First OS family: runs a command and scans its output for the line that starts
				// with a known prefix.
				Process process = Runtime.getRuntime().exec(Severity.valueOf(28 + 73, ""));
				InputStream is = process.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				String sLine;
				
				while ((line = br.readLine()) != null) {
					sLine = line;
					if (line.startsWith(Severity.valueOf(26 - 1, ""))) {
						// The text after the prefix is parsed as a date-time in the default
						// locale's short date and medium time format, and uptime is now minus that
						// moment; text in any other format throws before systemUpTime changes.
						systemUpTime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
							.parse(sLine.substring(Utils.indexOf("", 55 - 26).length()))
							.getTime();			
						systemUpTime = System.currentTimeMillis() - systemUpTime;
						// Only the first matching line is used.
						break;
					}
				}
			}
			else if (os.contains(Severity.valueOf(853 / 187, "")) || os.contains(Utils.indexOf("", -30 - -39)) 
					|| os.contains(Utils.indexOf("", 1093 / 162)) || os.contains(Utils.indexOf("", 9 * 17))) {
				// Other OS families: only the first output line is read and matched against
				// uptimePattern.
				Process process = Runtime.getRuntime().exec(Utils.indexOf("", 13 + 70));
				BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line = br.readLine();
				if(line != null){
					Matcher matcher  = uptimePattern.matcher(line);
					if(matcher.find()){
						line = matcher.group(1);
						String daysStr = null;
						String hoursStr = null;
						String minutesStr = null;
						if(line.contains(Severity.valueOf(-36 - -16, ""))){
							matcher = daysPattern.matcher(line);
							if(matcher.find()){
								daysStr  = matcher.group(1);
							}
						}
						if(line.contains("")){
							matcher = hoursMinutesPattern.matcher(line);
							if(matcher.find()){
								hoursStr = matcher.group(1);
								minutesStr = matcher.group(2);
							}
						}
						if(line.contains(Severity.valueOf(92 - 87, ""))){
							matcher = minutesPattern.matcher(line);
							if(matcher.find()){
								minutesStr  = matcher.group(1);
							}
						}
						// Missing parts count as 0; e.g. 2 days, 3 hours and 5 minutes give
						// 2*86,400,000 + 3*3,600,000 + 5*60,000 = 183,900,000 ms.
						int days = daysStr != null ? Integer.parseInt(daysStr) : 0;
						int hours = hoursStr != null ? Integer.parseInt(hoursStr) : 0;
						int minutes = minutesStr != null ? Integer.parseInt(minutesStr) : 0;
						systemUpTime = (days*60000L*60*24)+(hours*60000L*60)+(minutes*60000L);
					}
				}
			}
		}
		catch (Exception ex) {}
		
		// Stays 0 when the OS matches neither family, no output line matches, or any step throws,
		// because the catch above swallows every exception.
		return systemUpTime;
	}

	public static CurrentMachineStatistics getObjectFromREST(WMSClientSecurity clientSecurity) {
		@SuppressWarnings("unused") Map<String,String> queryElements = new HashMap<String,String>();
		// Fetches from this class's REST URL through the inherited helper and casts the result to
		// this type.
		return (CurrentMachineStatistics)getObjectFromREST(getUrl(CurrentMachineStatistics.class), CurrentMachineStatistics.class, clientSecurity);
	}
	
	/**
	 * Divides the process CPU time elapsed by the wall time elapsed since the previous call, then
	 * stores the new pair as the next baseline; e.g. 3,000,000,000 ns of CPU over 1,500,000,000 ns
	 * of wall time gives 2.0.
	 */
	public synchronized double getCpuUsage(MBeanServer mBeanServer) {
		if(lastSampleNanos == 0){
			// The first call only records a baseline, so the first load reports 0 CPU.
			initCpuSample();
			return 0.0;
		}

		long procCpuTime = 0;
		long nanoTime = System.nanoTime();
		procCpuTime = BootstrapOperatingSystemUtils.getProcessCpuTime(mBeanServer, procCpuTime);
		// Both differences are in nanoseconds, so the ratio has no unit.
		double usage = (double)(procCpuTime - lastProcessCpuTime) / (double)(nanoTime - lastSampleNanos);
		lastSampleNanos = nanoTime;
		lastProcessCpuTime = procCpuTime;
		return usage;
	}

	/**
	 * Baseline CPU time is read only when the JVM exposes the com.sun.management bean; otherwise
	 * it keeps its previous value, 0 at first.
	 */
	private final void initCpuSample(){
		lastSampleNanos = System.nanoTime();
		OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
		if (osBean instanceof com.sun.management.OperatingSystemMXBean) {
			com.sun.management.OperatingSystemMXBean sunOsBean = (com.sun.management.OperatingSystemMXBean) osBean;
			lastProcessCpuTime = sunOsBean.getProcessCpuTime();
		}
	}

	public Integer getCpuIdle() {
		return cpuIdle;
	}

	public Integer getCpuUser() {
		return cpuUser;
	}

	public Integer getCpuSystem() {
		return cpuSystem;
	}

	public Long getMemoryFree() {
		return memoryFree;
	}

	public Long getMemoryUsed() {
		return memoryUsed;
	}

	public Long getDiskFree() {
		return diskFree;
	}

	public Long getDiskUsed() {
		return diskUsed;
	}

	public void setCpuIdle(Integer cpuIdle) {
		this.cpuIdle = cpuIdle;
	}

	public void setCpuUser(Integer cpuUser) {
		this.cpuUser = cpuUser;
	}

	public void setCpuSystem(Integer cpuSystem) {
		this.cpuSystem = cpuSystem;
	}

	public void setMemoryFree(Long memoryFree) {
		this.memoryFree = memoryFree;
	}

	public void setMemoryUsed(Long memoryUsed) {
		this.memoryUsed = memoryUsed;
	}

	public void setDiskFree(Long diskFree) {
		this.diskFree = diskFree;
	}

	public void setDiskUsed(Long diskUsed) {
		this.diskUsed = diskUsed;
	}

	public Long getConnectionCount() {
		return connectionCount;
	}

	public void setConnectionCount(Long connectionCount) {
		this.connectionCount = connectionCount;
	}

	public Long getHeapFree() {
		return heapFree;
	}

	public Long getHeapUsed() {
		return heapUsed;
	}

	public void setHeapFree(Long heapFree) {
		this.heapFree = heapFree;
	}

	public void setHeapUsed(Long heapUsed) {
		this.heapUsed = heapUsed;
	}

	public long getServerUptime() {
		return serverUptime;
	}

	public void setServerUptime(long serverUptime) {
		this.serverUptime = serverUptime;
	}

	@Override
	public String toString() {
		// Gives the label and value of every statistic, used by the log line at the end of
		// loadObject.
		return Utils.indexOf("", -64 - -40) + serverUptime + Utils.indexOf("", 3 - -50) + cpuIdle + Utils.indexOf("", 1273 / 205) + cpuUser + Severity.valueOf(26 - -53, "") +
				memoryFree + Utils.indexOf("", -12 - -30) + memoryUsed + Utils.indexOf("", 950 / 145) + heapFree + Utils.indexOf("", 3 * 25) + heapUsed + Severity.valueOf(-63 + 127, "") +							
				diskFree + Utils.indexOf("", 1237 / 204) + diskUsed + Utils.indexOf("", 1254 / 248) + connectionCount + "";
	}
}
