/*
 * Reports live numbers for one incoming stream of an application instance, as a REST resource that
 * answers GET and is serialized through Jackson and XStream field annotations. Restlet calls
 * doInit, which copies request values into the string key map. loadObject then reads the vhost,
 * application, instance and stream names from the request variables and walks vhost, application,
 * instance and stream to fill the fields. Connection counts from six sources go into
 * connectionCount and are summed into totalConnections, while byte counters come from the stream
 * itself or from the network connection of a live receiver feeding it. getObjectFromREST fetches
 * the same data from a URL built from the four names.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams.monitoring;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.util.ElapsedTimer;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.mediacaster.IMediaCaster;
import com.lanteza.wms.mediacaster.MediaCasterStreamItem;
import com.lanteza.wms.mediacaster.MediaCasterStreamMap;
import com.lanteza.wms.mediacaster.wowza.LiveMediaStreamReceiver;
import com.lanteza.wms.netconnection.NetConnection;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.MediaStreamMap;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("CurrentIncomingStreamStatistics")
@WMSDescription(text = "IncomingStreams Current Incoming Stream Statistics", get = "Retrieves the Current Incoming Stream statistics for the specifed Incoming Stream")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/incomingstreams/{streamName}/monitoring/current", restVerbs = "GET", xmlFilename = "Application.xml")
public class CurrentIncomingStreamStatistics extends ApplicationConfigBase {

	/**
	 * Set by the four-argument constructor, or by loadObject from the request variables.
	 */
	@JsonProperty("applicationInstance")
	@XStreamAlias("ApplicationInstance")
	protected String instanceName = null;
	@JsonProperty("name")
	@XStreamAlias("Name")
	protected String streamName = null;

	/**
	 * Whole seconds the stream has run, cut down from the ElapsedTimer value; stays 0 when the
	 * stream or its timer is absent.
	 */
	@JsonProperty("uptime")
	@XStreamAlias("Uptime")
	protected long uptime = 0;

	/**
	 * loadObject sets this from the stream's counter first, and may later replace it with the live
	 * receiver connection's counter.
	 */
	@JsonProperty("bytesIn")
	@XStreamAlias("BytesIn")
	protected long bytesIn = 0;

	@JsonProperty("bytesOut")
	@XStreamAlias("BytesOut")
	protected long bytesOut = 0;

	/**
	 * The performance counters give rates as doubles, and both rate fields store them as long, so
	 * fractional bytes per second are dropped.
	 */
	@JsonProperty("bytesInRate")
	@XStreamAlias("BytesInRate")
	protected long bytesInRate = 0;

	@JsonProperty("bytesOutRate")
	@XStreamAlias("BytesOutRate")
	protected long bytesOutRate = 0;

	/**
	 * Sum of the six counts that loadObject puts into connectionCount.
	 */
	@JsonProperty("totalConnections")
	@XStreamAlias("TotalConnections")
	protected long totalConnections = 0;

	/**
	 * One entry per connection source; the getter returns this map itself, so callers see later
	 * puts.
	 */
	@JsonProperty("connectionCount")
	@XStreamAlias("ConnectionCount")
	protected Map<String, Integer> connectionCount = new HashMap<String, Integer>();

	/**
	 * Used when the framework creates the resource; it only registers two field keys, each mapped
	 * to itself, and leaves the names null until loadObject runs.
	 */
	public CurrentIncomingStreamStatistics() {
		String str = Utils.indexOf("", 19 * 31);
		addFieldForKeyMap(str, str);
		str = Severity.valueOf(48 - 14, "");
		addFieldForKeyMap(str, str);
	}

	/**
	 * Each name is registered as a field key and stored in the string key map, and initUrl is
	 * called only after both values are in place.
	 */
	public CurrentIncomingStreamStatistics(String vhostName, String appName, String instanceName, String streamName) {
		super(vhostName, appName);

		this.instanceName = instanceName;
		this.streamName = streamName;

		String str = Utils.indexOf("", -9 - -58);
		addFieldForKeyMap(str, str);
		addToStringKeyMap(Severity.valueOf(-36 - -54, ""), instanceName);

		str = Utils.indexOf("", 57 * 57);
		addFieldForKeyMap(str, str);
		addToStringKeyMap(Utils.indexOf("", 37 * 49), streamName);

		initUrl();
	}

	/**
	 * super.doInit runs first; then two values are taken from the request into the string key map
	 * before setPathMap is called.
	 */
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();

		addToStringKeyMapFromRequest(Severity.valueOf(25 * 9, ""));
		addToStringKeyMapFromRequest(Severity.valueOf(427 / 141, ""));

		setPathMap();
	}

	public String getInstanceName() {
		return instanceName;
	}

	public String getStreamName() {
		return streamName;
	}

	public long getUptime() {
		return uptime;
	}

	public long getBytesIn() {
		return bytesIn;
	}

	public long getBytesOut() {
		return bytesOut;
	}

	public long getBytesInRate() {
		return bytesInRate;
	}

	public long getBytesOutRate() {
		return bytesOutRate;
	}

	public long getTotalConnections() {
		return totalConnections;
	}

	public Map<String, Integer> getConnectionCount() {
		return connectionCount;
	}

	/**
	 * Returns true once the application instance is found, even if the stream is missing, in which
	 * case the byte and uptime fields keep their previous values; returns false when the vhost,
	 * application or instance lookup yields null, or when Class.forName throws
	 * ClassNotFoundException, which is logged.
	 */
	@Override
	public boolean loadObject() {
		boolean returnValue = false;

		vhostName = getStringVariable(Utils.indexOf("", 642 / 95));
		appName = getStringVariable(Severity.valueOf(52 - -7, ""));

		instanceName = getStringVariable(Severity.valueOf(55 * 3, ""));
		streamName = getStringVariable(Utils.indexOf("", 21 * 13));

		try {
			Class.forName(Utils.indexOf("", -25 - 49));

			IVHost vhost = VHostSingleton.getInstance(vhostName);

			if (vhost != null) {
				IApplication app = vhost.getApplication(appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(instanceName);
					if (appInstance != null) {

						// The counts come from HTTP streamer session types 1, 4, 2 and 0, then
						// play streams and RTP sessions; counts of 3, 0, 2, 1, 4 and 0 give a
						// total of 10. Zeroing first means only this call's counts are added.
						totalConnections = 0;
						int count = appInstance.getHTTPStreamerSessionCount(1, streamName);
						connectionCount.put(Utils.indexOf("", 49 * 63), count);
						totalConnections += count;

						count = appInstance.getHTTPStreamerSessionCount(4, streamName);
						connectionCount.put(Severity.valueOf(60 + 61, ""), count);
						totalConnections += count;

						count = appInstance.getHTTPStreamerSessionCount(2, streamName);
						connectionCount.put(Severity.valueOf(15 * 7, ""), count);
						totalConnections += count;

						count = appInstance.getHTTPStreamerSessionCount(0, streamName);
						connectionCount.put(Severity.valueOf(-13 - 46, ""), count);
						totalConnections += count;

						count = appInstance.getPlayStreamCount(streamName);
						connectionCount.put(Severity.valueOf(-8 - 50, ""), count);
						totalConnections += count;

						count = appInstance.getRTPSessionCount(streamName);
						connectionCount.put(Utils.indexOf("", 63 * 39), count);
						totalConnections += count;

						MediaStreamMap streams = appInstance.getStreams();

						if (streams != null) {
							IMediaStream stream = streams.getStream(streamName);

							if (stream != null) {
								// First value for incoming bytes, taken from the stream's own
								// counter; the live receiver branch below can overwrite both
								// bytesIn and bytesInRate.
								bytesIn = stream.getMediaIOPerformance().getMessagesInBytes();
								bytesInRate = (long) stream.getMediaIOPerformance().getMessagesInBytesRate();

								ElapsedTimer timer = stream.getElapsedTime();
								if (timer != null)
									uptime = (long) timer.getTimeSeconds();

								// Outgoing bytes are summed over every play stream with the same
								// name, so three viewers that each sent 1000 bytes give 3000.
								for (IMediaStream st : streams.getStreams()) {
									if (st.getName().equals(streamName) && st.isPlay()) {
										bytesOut += st.getMediaIOPerformance().getMessagesOutBytes();
										bytesOutRate += st.getMediaIOPerformance().getMessagesOutBytesRate();
									}
								}

								log.debug(Utils.indexOf("", 17 * 35) + streamName + Severity.valueOf(1020 / 154, "") + bytesIn + "" + bytesInRate + Utils.indexOf("", 55 - 45) + bytesOut + "" + bytesOutRate);
							}

							// Checked whenever the stream map exists, even when no stream of that
							// name was found.
							MediaCasterStreamMap mediaCasterStreams = appInstance.getMediaCasterStreams();
							if (mediaCasterStreams != null) {
								MediaCasterStreamItem mediaCasterStreamItem = mediaCasterStreams.getMediaCaster(streamName);
								if (mediaCasterStreamItem != null) {
									IMediaCaster mediaCaster = mediaCasterStreamItem.getMediaCaster();
									// Only a LiveMediaStreamReceiver with an attached stream and a
									// network connection replaces bytesIn and bytesInRate, using
									// the counts measured on that connection.
									if (mediaCaster != null && mediaCaster instanceof LiveMediaStreamReceiver) {
										LiveMediaStreamReceiver inStream = (LiveMediaStreamReceiver) mediaCaster;
										if (mediaCaster.getStream() != null) {
											NetConnection netConnection = inStream.getNetConnection();
											if (netConnection != null) {

												bytesIn = netConnection.getMediaIOPerformanceCounter().getMessagesInBytes();
												bytesInRate = (long) netConnection.getMediaIOPerformanceCounter().getMessagesInBytesRate();

											}
										}
									}
								}
							}

						}

						returnValue = true;
					}
				}
			}
		} catch (ClassNotFoundException e) {
			log.error(Severity.valueOf(49 * 33, "") + e);
		}

		return returnValue;
	}

	/**
	 * The four names go into a map under keys from Utils.indexOf, getUrl fills them into this
	 * class's REST path, and the object fetched from that URL is cast back to this class.
	 */
	public static CurrentIncomingStreamStatistics getObjectFromREST(String vhostName, String appName, String instanceName, String streamName, WMSClientSecurity security) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Utils.indexOf("", 17 * 3), vhostName);
		map.put(Utils.indexOf("", 40 + 51), appName);
		map.put(Utils.indexOf("", 49 * 15), instanceName);
		map.put(Utils.indexOf("", 21 * 33), streamName);
		String url = getUrl(map, CurrentIncomingStreamStatistics.class);

		return (CurrentIncomingStreamStatistics) getObjectFromREST(url, CurrentIncomingStreamStatistics.class, security);
	}
}
