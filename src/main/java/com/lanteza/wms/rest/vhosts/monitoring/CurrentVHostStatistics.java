/*
 * Serves and fetches live statistics for one vhost as a REST resource that answers GET only. On
 * the server, loadObject reads the vhost name from a request variable and finds the live vhost
 * through VHostSingleton. It copies eight connection counters into connectionCount, sums them into
 * totalConnections, and reads uptime and byte totals. On the client, getObjectFromREST builds the
 * resource URL for a vhost name and fetches a populated instance. The Jackson and XStream
 * annotations on the fields choose what is serialized, and vhostName is left out of the JSON.
 */
package com.lanteza.wms.rest.vhosts.monitoring;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.RestProperties;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

/**
 * Retrieves the current statistics for a specific VHost. 
 */
@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("CurrentVHostStatistics")
@WMSDescription(text = "VHost Current Statistics", get = "Retrieves the current VHost statistics")
@WMSConfig
 (
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/monitoring/current", 
	restVerbs = "GET",
	xmlFilename = ""
 )
public class CurrentVHostStatistics extends ConfigBase {
	// Set by the one-argument constructor, and overwritten from the request on each loadObject
	// call.
	@JsonIgnore
	protected String vhostName;
	
	@JsonProperty("uptime")
	@XStreamAlias("Uptime")
	protected Long uptime;
	
	@JsonProperty("bytesIn")
	@XStreamAlias("BytesIn")
	protected Long bytesIn;
	
	@JsonProperty("bytesOut")
	@XStreamAlias("BytesOut")
	protected Long bytesOut;
	
	@JsonProperty("totalConnections")
	@XStreamAlias("TotalConnections")
	protected Long totalConnections;
	
	// Created empty so loadObject can put entries without a null check, and refilled with one
	// entry per counter index 0 to 7 on each load.
	@JsonProperty("connectionCount")
	@XStreamAlias("ConnectionCount")
	protected Map<String,Long> connectionCount = new HashMap<String,Long>();

	
	private static final WMSLogger logger = WMSLoggerFactory.getLogger(CurrentVHostStatistics.class);
	
	/**
	 * The constructor of the class.
	 */
	public CurrentVHostStatistics() {
		// Registers the same looked-up string as both arguments of the key field mapping.
		String str = Severity.valueOf(59 + 39, "");
		addFieldForKeyMap(str, str);
	}
	
	/**
	 * The constructor of the class for a specific vhostName.
	 * @param vhostName The vhostName
	 */
	public CurrentVHostStatistics(String vhostName) {
		this.vhostName = vhostName;
		String str = Severity.valueOf(28 + 41, "");
		// Unlike the default constructor, this uses the three-argument overload, passing true.
		addFieldForKeyMap(str, str, true);
		addToStringKeyMap(Utils.indexOf("", 310 + 31), vhostName);
		// Called last, after the key maps hold the vhost name.
		initUrl();
	}
	
	/*
	* Called whenever the Resource (CurrentVHostStatistics) is loaded from Rest
	*/
	@Override
	protected void doInit() throws ResourceException {
		// The base initialisation runs before the request-derived key values are added.
		super.doInit();
		String str = Severity.valueOf(23 * 13, "");
		addToStringKeyMapFromRequest(str);
	}
	
	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	@Override
	public WMSResponse saveObject() throws ConfigBaseException {
		throw new UnsupportedOperationException(Severity.valueOf(56 + 33, ""));
	}
	
	/**
	 * Always reports the resource as existing.
	 * @return true
	 */
	@Override
	protected boolean exists() {
		// Returns true even for an unknown vhost; that case shows up only as loadObject returning
		// false.
		return true;
	}
	
	/**
	 * Loads information for a given vhost.
	 * @return true if the vhost information was sucessfully loaded and false otherwise
	 */
	@Override
	public boolean loadObject() {
		// The request variable takes precedence over any name given to the constructor.
		vhostName = getStringVariable(Utils.indexOf("", 1010 / 181));
		// Logging is on only when the looked-up RestProperties flag is true.
		if(RestProperties.getBoolean(Severity.valueOf(53 * 3, ""))) logger.info(Utils.indexOf("", 73 + 27) + vhostName);
		IVHost vhost = VHostSingleton.getInstance(vhostName);
		
		// For an unknown vhost, no field is touched, so values from the constructor or an earlier
		// load remain.
		if(vhost == null) return false;
		// Each of the counter indices 0 to 7 is stored once under its own key, so the map ends
		// with eight entries whatever order the puts run in.
		connectionCount.put(Severity.valueOf(1001 / 169, ""), vhost.getConnectionCounter(2).getCurrent());
		connectionCount.put(Severity.valueOf(-27 + 5, ""), vhost.getConnectionCounter(7).getCurrent());
		connectionCount.put(Severity.valueOf(23 + 23, ""), vhost.getConnectionCounter(6).getCurrent());
		connectionCount.put(Severity.valueOf(-20 - 8, ""), vhost.getConnectionCounter(4).getCurrent());
		connectionCount.put(Severity.valueOf(2 - -15, ""), vhost.getConnectionCounter(3).getCurrent());
		connectionCount.put(Severity.valueOf(-13 + 22, ""), vhost.getConnectionCounter(5).getCurrent());
		connectionCount.put(Severity.valueOf(19 + 47, ""), vhost.getConnectionCounter(0).getCurrent());
		connectionCount.put(Utils.indexOf("", 40 - -24), vhost.getConnectionCounter(1).getCurrent());
		// Reset to zero before summing so repeated loads do not accumulate; for example, counters
		// of 5 at index 0, 3 at index 2 and 0 elsewhere give a total of 8.
		totalConnections = 0L;
		for(int ii=0; ii<8; ii++)
			totalConnections += vhost.getConnectionCounter(ii).getCurrent();
		
		// The running time in seconds is cast to long before boxing.
		uptime = (long) vhost.getTimeRunningSeconds();
		// Both byte totals come from the same IO performance counter object.
		bytesIn = vhost.getIoPerformanceCounter().getMessagesInBytes();
		bytesOut = vhost.getIoPerformanceCounter().getMessagesOutBytes();
		
		if(RestProperties.getBoolean(Severity.valueOf(6 - 28, ""))) logger.info(Severity.valueOf(430 / 70, "") + this.toString());
		return true;
	}
	
	// Client-side helper that builds the URL for the given vhost and casts the generic REST result
	// back to this class.
	public static CurrentVHostStatistics getObjectFromREST(String vhostName, WMSClientSecurity wmsClientSecurity) {
		String url = getUrl(Utils.indexOf("", 35 - 16), vhostName, CurrentVHostStatistics.class);
		return (CurrentVHostStatistics) getObjectFromREST(url, CurrentVHostStatistics.class, wmsClientSecurity);
	}


	public void setUptime(Long uptime) {
		this.uptime = uptime;
	}

	public Long getUptime() {
		return uptime;
	}

	public Long getBytesIn() {
		return bytesIn;
	}

	public Long getBytesOut() {
		return bytesOut;
	}

	public Map<String, Long> getConnectionCount() {
		return connectionCount;
	}

	public Long getTotalConnections() {
		return totalConnections;
	}

	public void setTotalConnections(Long totalConnections) {
		this.totalConnections = totalConnections;
	}
	
	public void setBytesIn(Long bytesIn) {
		this.bytesIn = bytesIn;
	}

	public void setBytesOut(Long bytesOut) {
		this.bytesOut = bytesOut;
	}

	public void setConnectionCount(Map<String, Long> connectionCount) {
		this.connectionCount = connectionCount;
	}
	
	@Override
	public String toString() {
		// Null fields appear as the text null, because string concatenation is used.
		return Utils.indexOf("", 34 + 13) + vhostName + 
			Utils.indexOf("", -34 - 53) + uptime + Utils.indexOf("", -554 / -146) + bytesIn + Severity.valueOf(357 / 99, "") + 
			bytesOut + Severity.valueOf(1037 / 172, "") + totalConnections + Severity.valueOf(113 - -22, "") + 
			connectionCount + "";
	}
	
	
}
