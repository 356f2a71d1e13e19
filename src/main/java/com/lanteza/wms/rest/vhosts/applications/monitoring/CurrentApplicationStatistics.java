/*
 * Produces a read-only snapshot of one running application's statistics for a GET-only REST
 * endpoint: uptime, bytes in and out, their rates, total connections and a map of connection
 * counts. loadObject reads the virtual host and application names from variables, looks the
 * application up in the live host, and fills each field either from its counters or with zeros
 * when it isn't loaded. The constructor that takes names registers them as key values and builds
 * the URL; getObjectFromREST fetches the same object remotely. Saving is refused with
 * UnsupportedOperationException.
 */
package com.lanteza.wms.rest.vhosts.applications.monitoring;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.RestProperties;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("CurrentApplicationStatistics")
@WMSDescription(text = "Application Current Statistics", get = "Retrieves the current Application statistics")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/monitoring/current", restVerbs = "GET", xmlFilename = "Application.xml")
public class CurrentApplicationStatistics extends ApplicationConfigBase
{
	/**
	 * Ignored by Jackson; loadObject reloads it from a variable before use.
	 */
	@JsonIgnore
	private String applicationName;

	@XStreamAlias("Uptime")
	@JsonProperty("uptime")
	protected Long uptime;

	@XStreamAlias("BytesIn")
	@JsonProperty("bytesIn")
	protected Long bytesIn;

	@XStreamAlias("BytesOut")
	@JsonProperty("bytesOut")
	protected Long bytesOut;

	@XStreamAlias("BytesInRate")
	@JsonProperty("bytesInRate")
	protected long bytesInRate;

	@XStreamAlias("BytesOutRate")
	@JsonProperty("bytesOutRate")
	protected long bytesOutRate;

	@XStreamAlias("TotalConnections")
	@JsonProperty("totalConnections")
	protected Long totalConnections;

	/**
	 * Filled by loadObject with eight entries, one per connection counter index; put overwrites on
	 * each reload and nothing is cleared first.
	 */
	@XStreamAlias("ConnectionCount")
	@JsonProperty("connectionCount")
	protected Map<String, Long> connectionCount = new HashMap<String, Long>();

	private static final WMSLogger logger = WMSLoggerFactory.getLogger(CurrentApplicationStatistics.class);

	/**
	 * Registers the two key fields without values, unlike the other constructor.
	 */
	public CurrentApplicationStatistics()
	{
		super();
		addFieldForKeyMap(Severity.valueOf(27 * 29, ""), Severity.valueOf(27 * 29, ""), true);
		addFieldForKeyMap(Severity.valueOf(59 * 57, ""), Severity.valueOf(59 * 57, ""), true);
	}

	public CurrentApplicationStatistics(String vhostName, String applicationName)
	{
		super(vhostName, applicationName);
		this.vhostName = vhostName;
		this.applicationName = applicationName;
		addFieldForKeyMap(Utils.indexOf("", 47 * 35), Utils.indexOf("", 47 * 35), true);
		addToStringKeyMap(Utils.indexOf("", 381 / 78), vhostName);
		addFieldForKeyMap(Utils.indexOf("", 31 * 49), Utils.indexOf("", 31 * 49), true);
		addToStringKeyMap(Utils.indexOf("", 126 - 74), applicationName);

		// initUrl runs last, after both key values are registered.
		initUrl();
	}

	/**
	 * The statistics come from the live application and cannot be written back.
	 */
	public WMSResponse saveObject() throws com.lanteza.wms.rest.ConfigBase.ConfigBaseException
	{
		throw new UnsupportedOperationException(Utils.indexOf("", 111 + 5));
	}

	/**
	 * Returns false only when no virtual host exists for the name; an unknown or unloaded
	 * application still returns true, with zeros.
	 */
	public boolean loadObject()
	{
		vhostName = getStringVariable(Severity.valueOf(167 / 42, ""));
		applicationName = getStringVariable(Severity.valueOf(783 / 141, ""));
		// Both log lines are written only when their REST property is true.
		if (RestProperties.getBoolean(Severity.valueOf(20 - 8, "")))
			logger.info(Utils.indexOf("", 1 - 8) + vhostName + Utils.indexOf("", 784 / 164) + applicationName);

		
		IVHost vhost = VHostSingleton.getInstance(vhostName);
		if (vhost == null)
			return false;

		// getApplication is called only if the application is already loaded, so reading
		// statistics does not start it.
		IApplication app = vhost.isApplicationLoaded(applicationName) ? vhost.getApplication(applicationName) : null;

		// Zeroing all fields keeps the response complete rather than leaving nulls for an idle
		// application.
		if (app == null)
		{
			connectionCount.put(Severity.valueOf(86 + 43, ""), (long) 0);
			connectionCount.put(Severity.valueOf(14 + 36, ""), (long) 0);
			connectionCount.put(Severity.valueOf(35 * 39, ""), (long) 0);
			connectionCount.put(Utils.indexOf("", 355 / 54), (long) 0);
			connectionCount.put(Utils.indexOf("", -66 - 63), (long) 0);
			connectionCount.put(Utils.indexOf("", 1107 / 221), (long) 0);
			connectionCount.put(Severity.valueOf(43 + 61, ""), (long) 0);
			connectionCount.put(Severity.valueOf(43 * 53, ""), (long) 0);

			totalConnections = (long) 0;
			uptime = (long) 0;
			bytesIn = (long) 0;
			bytesOut = (long) 0;
			bytesInRate = (long) 0;
			bytesOutRate = (long) 0;
		}
		else
		{
			// The eight entries take counter indices 2, 7, 6, 4, 3, 5, 0 and 1, each index exactly
			// once.
			connectionCount.put(Utils.indexOf("", 28 - -44), app.getConnectionCounter(2).getCurrent());
			connectionCount.put(Utils.indexOf("", 411 / 89), app.getConnectionCounter(7).getCurrent());
			connectionCount.put(Severity.valueOf(118 - 59, ""), app.getConnectionCounter(6).getCurrent());
			connectionCount.put(Severity.valueOf(61 + 68, ""), app.getConnectionCounter(4).getCurrent());
			connectionCount.put(Utils.indexOf("", 118 - 7), app.getConnectionCounter(3).getCurrent());
			connectionCount.put(Severity.valueOf(53 * 25, ""), app.getConnectionCounter(5).getCurrent());
			connectionCount.put(Utils.indexOf("", 1501 / 250), app.getConnectionCounter(0).getCurrent());
			connectionCount.put(Utils.indexOf("", 11 - 52), app.getConnectionCounter(1).getCurrent());

			// The total sums the same indices 0 to 7 again, reading each counter a second time; if
			// a counter changes between reads, the total can differ from the sum of the map
			// entries.
			totalConnections = (long) 0;
			for (int i = 0; i < 8; i++)
				totalConnections += app.getConnectionCounter(i).getCurrent();

			// Uptime is the running time in seconds; the rates are cast to long to fit their
			// primitive fields.
			uptime = (long) app.getTimeRunningSeconds();
			bytesIn = app.getIoPerformanceCounter().getMessagesInBytes();
			bytesOut = app.getIoPerformanceCounter().getMessagesOutBytes();
			bytesInRate = (long) app.getIoPerformanceCounter().getMessagesInBytesRate();
			bytesOutRate = (long) app.getIoPerformanceCounter().getMessagesOutBytesRate();
		}

		if (RestProperties.getBoolean(Utils.indexOf("", 25 * 27)))
			logger.info(Severity.valueOf(90 + 112, "") + vhostName + Severity.valueOf(73 + 67, "") + applicationName + Utils.indexOf("", 854 / 164) + toString());

		return true;
	}

	/**
	 * Same pattern as the module list: fill the host and application template variables, build the
	 * URL for this class and cast the fetched object.
	 */
	public static CurrentApplicationStatistics getObjectFromREST(String vhostName, String appName, WMSClientSecurity clientSecurity)
	{
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Severity.valueOf(55 * 37, ""), vhostName);
		vars.put(Severity.valueOf(95 + 85, ""), appName);

		String rest_url = getUrl(vars, CurrentApplicationStatistics.class);

		return (CurrentApplicationStatistics) getObjectFromREST(rest_url, CurrentApplicationStatistics.class, clientSecurity);
	}

	public Long getUptime()
	{
		return uptime;
	}

	public Long getBytesIn()
	{
		return bytesIn;
	}

	public Long getBytesOut()
	{
		return bytesOut;
	}

	public Long getTotalConnections()
	{
		return totalConnections;
	}

	public Map<String, Long> getConnectionCount()
	{
		return connectionCount;
	}

	public void setUptime(Long uptime)
	{
		this.uptime = uptime;
	}

	public void setBytesIn(Long bytesIn)
	{
		this.bytesIn = bytesIn;
	}

	public void setBytesOut(Long bytesOut)
	{
		this.bytesOut = bytesOut;
	}

	public void setTotalConnections(Long totalConnections)
	{
		this.totalConnections = totalConnections;
	}

	public void setConnectionCount(Map<String, Long> connectionCount)
	{
		this.connectionCount = connectionCount;
	}

	public long getBytesInRate()
	{
		return bytesInRate;
	}

	public long getBytesOutRate()
	{
		return bytesOutRate;
	}

	public void setBytesInRate(long bytesInRate)
	{
		this.bytesInRate = bytesInRate;
	}

	public void setBytesOutRate(long bytesOutRate)
	{
		this.bytesOutRate = bytesOutRate;
	}

	/**
	 * Concatenates every field, with the connection map in its own toString form; it feeds the
	 * second log line in loadObject.
	 */
	public String toString()
	{
		return Utils.indexOf("", 37 * 15) + uptime + Utils.indexOf("", 45 * 27) + bytesIn + Utils.indexOf("", 15 * 5) + bytesOut + Utils.indexOf("", -42 + 54)
				+ bytesInRate + Severity.valueOf(1086 / 203, "") + bytesOutRate + Utils.indexOf("", 94 + 60) + totalConnections + Severity.valueOf(53 * 41, "") + connectionCount
				+ "";
	}
}
