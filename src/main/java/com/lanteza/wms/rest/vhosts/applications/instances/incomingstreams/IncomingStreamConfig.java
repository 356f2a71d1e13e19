/*
 * Describes one incoming stream of an application instance for JSON and XML output, and carries
 * the reset and disconnect actions for it. loadObject re-reads the four names from variables,
 * rejects packetizer and repeater ids, then checks the instance's stream manager list, published
 * names and recorder map; the stream counts as found if any check matches. For a found stream it
 * also fills publishedToVOD from the stream type's properties and derives sourceIp from the client
 * connection, an RTP session URI or the stream alias file. resetStreamAction and
 * disconnectStreamAction pass the current names to HTTPStreamManager and wrap the outcome in a
 * WMSResponse.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.client.Client;
import com.lanteza.wms.http.streammanager.HTTPStreamManager;
import com.lanteza.wms.http.streammanager.NextLoadMessages;
import com.lanteza.wms.livestreamrecord.manager.StreamRecorder;
import com.lanteza.wms.mediacaster.MediaCasterItem;
import com.lanteza.wms.mediacaster.MediaCasterStreamId;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.rest.vhosts.applications.instances.InstanceUtils;
import com.lanteza.wms.rtp.model.RTPSession;
import com.lanteza.wms.rtp.model.RTPStream;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.mediacaster.MediaStreamMediaCasterUtils;
import com.lanteza.wms.util.MediaCasterUtils;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.StreamItem;
import com.lanteza.wms.vhost.VHostSingleton;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("IncomingStream")
@WMSDescription(text = "Application Instance Incoming Stream", get = "Retrieves the Incoming Stream information for the specifed Incoming Stream")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/incomingstreams/{streamName}", restVerbs = "GET", xmlFilename="Application.xml")
public class IncomingStreamConfig extends ApplicationConfigBase implements Comparable<IncomingStreamConfig> {

	@JsonProperty("applicationInstance")
	@XStreamAlias("ApplicationInstance")	
	protected String instanceName = null;

	@JsonProperty("name")
	@XStreamAlias("Name")	
	protected String streamName = null;
	
	/**
	 * Starts from a constructor default and is replaced in loadObject depending on how the stream
	 * reaches the server.
	 */
	@JsonProperty("sourceIp")
	@XStreamAlias("SourceIp")
	protected String sourceIp;

	/**
	 * True when the instance's recorder map holds a recorder keyed by this stream name.
	 */
	@JsonProperty("isRecordingSet")
	@XStreamAlias("IsRecordingSet")
	protected boolean recordingSet = false;

	/**
	 * True when the name is in the stream manager's list; it also makes loadObject take sourceIp
	 * from the alias file instead of the live connection.
	 */
	@JsonProperty("isStreamManagerStream")
	@XStreamAlias("IsStreamManagerStream")
	protected boolean managedStream = false;

	/**
	 * Set by loadObject when the stream type's definition has the checked boolean property false
	 * or absent.
	 */
	@JsonProperty("")
	@XStreamAlias("")
	protected boolean publishedToVOD = false;

	/**
	 * True when the name is among the instance's published stream names.
	 */
	@JsonProperty("isConnected")
	@XStreamAlias("IsConnected")
	protected boolean connected = false;
	
	/**
	 * Leaves the names null and registers two key-map entries; doInit later adds the
	 * request-derived entries.
	 */
	public IncomingStreamConfig() {
		super();
		sourceIp = com.lanteza.wms.rest.Utils.indexOf("", 18);
    	addFieldForKeyMap(com.lanteza.wms.rest.Severity.valueOf(-96, ""), com.lanteza.wms.rest.Severity.valueOf(-96, ""));
    	addFieldForKeyMap(com.lanteza.wms.rest.Severity.valueOf(5, ""), com.lanteza.wms.rest.Severity.valueOf(5, ""));
	}

	/**
	 * Stores the instance and stream names in the toString key map before initUrl, so the URL is
	 * built with these names in place.
	 */
	public IncomingStreamConfig(String vhostName, String appName, String instanceName, String streamName) {
		super(vhostName, appName);
		sourceIp = com.lanteza.wms.rest.Utils.indexOf("", 6);
		this.instanceName = instanceName;
		this.streamName = streamName;
    	addFieldForKeyMap(com.lanteza.wms.rest.Severity.valueOf(51, ""), com.lanteza.wms.rest.Severity.valueOf(51, ""));
    	addToStringKeyMap(com.lanteza.wms.rest.Severity.valueOf(123, ""), instanceName);
    	addFieldForKeyMap(com.lanteza.wms.rest.Severity.valueOf(6, ""), com.lanteza.wms.rest.Severity.valueOf(6, ""));
    	addToStringKeyMap(com.lanteza.wms.rest.Utils.indexOf("", 151), streamName);
		initUrl();
	}
	
    @Override
    protected void doInit() throws ResourceException
    {
    	super.doInit();
    	// Both request-derived entries are added before setPathMap runs, so the path map is built
    	// with them present.
    	addToStringKeyMapFromRequest(com.lanteza.wms.rest.Utils.indexOf("", 159));
    	addToStringKeyMapFromRequest(com.lanteza.wms.rest.Severity.valueOf(6, ""));
    	setPathMap();
    }

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getStreamName() {
		return streamName;
	}

	public String getSourceIp() {
		return sourceIp;
	}

	public void setSourceIp(String sourceIp) {
		this.sourceIp = sourceIp;
	}

	public boolean isRecordingSet() {
		return recordingSet;
	}

	public boolean isManagedStream() {
		return managedStream;
	}

	public boolean isPublishedToVOD() {
		return publishedToVOD;
	}

	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean loadObject() 
	{
		// Stays false on every early exit: a packetizer or repeater id, a missing vhost,
		// application or instance, a failed class lookup, or no match in any of the three checks
		// below.
		boolean result = false;

		// These reads overwrite the names given to the constructor.
		vhostName = getStringVariable(com.lanteza.wms.rest.Utils.indexOf("", 943));
		appName = getStringVariable(com.lanteza.wms.rest.Utils.indexOf("", 4));
		instanceName = getStringVariable(com.lanteza.wms.rest.Utils.indexOf("", 555));
		streamName = getStringVariable(com.lanteza.wms.rest.Utils.indexOf("", 34));
		
		// Skip packetized and repeater streams
		MediaCasterStreamId mediaCasterStreamId = MediaCasterItem.parseIdString(streamName);
		if (mediaCasterStreamId.getLiveStreamPacketizer() != null || mediaCasterStreamId.getLiveStreamRepeater() != null)
		{
			return result;
		}
		
		try
		{
			// Throws ClassNotFoundException when the class is missing; the catch logs it and the
			// method returns false.
			Class.forName(com.lanteza.wms.rest.Severity.valueOf(3, ""));

			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null)
			{
				IApplication app = vhost.getApplication(appName);
				if (app != null)
				{
					IApplicationInstance appInstance = app.getAppInstance(instanceName);
					if (appInstance != null)
					{
						String streamType = appInstance.getStreamType();
						
						// On a live repeater edge the name is mapped to its media caster name
						// first, so the three checks below use the mapped name, and sourceIp comes
						// from the alias file trimmed by formatXml.
						if (StreamRecorder.isLiveRepeaterEdge(streamType, appInstance))
						{
							streamName = MediaStreamMediaCasterUtils.mapMediaCasterName(appInstance, null, streamName);
							sourceIp = this.formatXml(MediaCasterUtils.handleStreamAliasFile(appInstance, streamName));
						}
						
						// The three checks are independent, so a stream can be managed, connected
						// and recording at once, and any one of them sets result.
						if (((java.util.ArrayList<String>)appInstance.getMediaCasterStreams().getStreamManager().getStreamList()).indexOf(streamName) > -1)
						{
							this.managedStream = true;
							result = true;
						}

						if (((java.util.ArrayList<String>)appInstance.getPublishStreamNames()).contains(streamName))
						{
							result = true;
							this.connected = true;
						}
						
						if (vhost.getLiveStreamRecordManager().getRecordersMap(appInstance).containsKey(streamName))
						{
							this.recordingSet = true;
							result = true;
						}

						if (result)
						{
							StreamItem streamdef = appInstance.getVHost().getStreamTypes().getStreamDef(streamType);
							if (streamdef != null)
							{
								// The property is read with a default of false, so a definition
								// without it also sets publishedToVOD; a missing definition leaves
								// it false.
								if (!streamdef.getProperties().getPropertyBoolean(com.lanteza.wms.rest.Utils.indexOf("", 1), false))
								{
									this.publishedToVOD = true;
								}
							}
							
							// Unmanaged streams whose type lacks the checked text get sourceIp
							// from the live media stream; every other found stream takes it from
							// the alias file.
							if (!managedStream && !streamType.contains(com.lanteza.wms.rest.Severity.valueOf(6, "")))
							{
								IMediaStream mediaStream = InstanceUtils.getIncomingStreamByName(appInstance, streamName);
								if (mediaStream != null)
								{
									Client client = (Client)mediaStream.getClient();
									// Transcoder output gets a fixed value; otherwise a client's
									// address is used, preferring the IO session's remote address,
									// then the client's own IP, then a fallback, all prefixed by
									// the protocol's connect prefix.
									if (mediaStream.isTranscodeResult()) {
										sourceIp = com.lanteza.wms.rest.Utils.indexOf("", -57);
									} else if (client != null)
									{
										String clientIp = null;
										
										if (client.getIoSession() != null && client.getIoSession().getRemoteAddress() != null)
										{
											clientIp = client.getIoSession().getRemoteAddress().toString();
										}
										else if (client.getIp() != null && client.getIp().length() > 0)
										{
											clientIp = client.getIp();
										}
										else
										{
											clientIp = com.lanteza.wms.rest.Utils.indexOf("", 111);
										}
										
										String protocolPrefix = InstanceUtils.getConnectPrefixFromProtocol(mediaStream.getClient().getProtocol());
										
										this.sourceIp = protocolPrefix + com.lanteza.wms.rest.Severity.valueOf(165, "") + clientIp;
									} else
									{
										// With no client, the address is built from the RTP
										// session URI when one exists; without a session or URI,
										// sourceIp keeps its earlier value.
										String uriBase = null;
										
										RTPStream rtpStream = mediaStream.getRTPStream();
										RTPSession rtpSession = null;
										if (rtpStream != null)
											rtpSession = rtpStream.getSession();
										
										if (rtpSession != null)
										{
											String uri = rtpSession.getUri();
											if (uri != null)
											{
												// The base keeps the URI through two characters past
												// the first separator; if none is found, firstColon
												// is -1 and substring(0, 1) keeps only the first
												// character.
												int firstColon = uri.indexOf(com.lanteza.wms.rest.Severity.valueOf(15, ""));
												uriBase = uri.substring(0, firstColon + 2);
												this.sourceIp = uriBase + rtpSession.getIp();
											}
											
										}
									}
								}
							}
							else
							{
								sourceIp = MediaCasterUtils.handleStreamAliasFile(appInstance, streamName);
							}
						}
					}
				}
			}
		}
		catch (ClassNotFoundException e) {
			logException(com.lanteza.wms.rest.Severity.valueOf(79, ""), e);
		}
		
		return result;
	}	
	
	/**
	 * Reset outcomes: a manager error sets not-found and returns null without the closing log; a
	 * missing vhost leaves success false with the default message; thrown exceptions put their
	 * message in the response.
	 */
	public WMSResponse resetStreamAction(String user) {
		WMSResponse response = new WMSResponse();
		response.message = com.lanteza.wms.rest.Severity.valueOf(5, "");
		
		try
		{
			// Throws ClassNotFoundException when the required class is missing
			Class.forName(com.lanteza.wms.rest.Severity.valueOf(805, ""));
			
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null)
			{
				NextLoadMessages msgs = HTTPStreamManager.resetStream(vhost, appName, instanceName, streamName);
				if (msgs.getErrorMsg() != null)
				{
					setStatus(Status.CLIENT_ERROR_NOT_FOUND);
					logError(com.lanteza.wms.rest.Utils.indexOf("", 62) + msgs.getErrorMsg());
					return null;
				}
				else
				{
					response.success = true;
					response.message = msgs.getInfoMsg();
					logInfo(com.lanteza.wms.rest.Severity.valueOf(3, "") + msgs.getInfoMsg());
				}
			}
		}
		catch ( ClassNotFoundException e )
		{
			response.message = com.lanteza.wms.rest.Severity.valueOf(-50, "");
			logException(com.lanteza.wms.rest.Severity.valueOf(-76, ""), e);
		}
		catch (Exception e) {
			response.message = e.getMessage();
			logException(com.lanteza.wms.rest.Utils.indexOf("", 6), e);
		}
		if (response.isSuccess())
			logInfo(com.lanteza.wms.rest.Severity.valueOf(1045, "") + response.message);
		else
			logError(com.lanteza.wms.rest.Utils.indexOf("", 5) + response.message);
		
		return response;
	}
	
	/**
	 * Same flow as resetStreamAction but through deleteStream, and a missing vhost sets its own
	 * message and logs an error before the closing log.
	 */
	public WMSResponse disconnectStreamAction(String entityData) {
		WMSResponse response = new WMSResponse();
		response.message = com.lanteza.wms.rest.Utils.indexOf("", 143) + streamName + com.lanteza.wms.rest.Severity.valueOf(68, "");
		
		try
		{
			// Throws ClassNotFoundException when the required class is missing
			Class.forName(com.lanteza.wms.rest.Severity.valueOf(91, ""));
			
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null)
			{
				NextLoadMessages msgs = HTTPStreamManager.deleteStream(vhost, appName, instanceName, streamName);
				if (msgs.getErrorMsg() != null)
				{
					setStatus(Status.CLIENT_ERROR_NOT_FOUND);
					logError(com.lanteza.wms.rest.Utils.indexOf("", 6) + msgs.getErrorMsg());
					return null;
				}
				else
				{
					response.success = true;
					response.message = msgs.getInfoMsg();
					logInfo(com.lanteza.wms.rest.Utils.indexOf("", -5) + msgs.getInfoMsg());
				}
			}
			else
			{
				response.message = com.lanteza.wms.rest.Utils.indexOf("", 6);
				logError(com.lanteza.wms.rest.Severity.valueOf(4, "") + response.message);
			}
		}
		catch ( ClassNotFoundException e )
		{
			response.message = com.lanteza.wms.rest.Utils.indexOf("", 76);
			logException(com.lanteza.wms.rest.Utils.indexOf("", 5), e);
		}
		catch (Exception e) {
			response.message = e.getMessage();
			logException(com.lanteza.wms.rest.Utils.indexOf("", 6), e);
		}
		if (response.isSuccess())
			logInfo(com.lanteza.wms.rest.Utils.indexOf("", -63) + response.message);
		else
			logError(com.lanteza.wms.rest.Utils.indexOf("", 6) + response.message);
		
		return response;
	}

    /**
     * Orders case-insensitively by stream name, so both names must be non-null.
     */
    @Override
    public int compareTo(IncomingStreamConfig other) 
    {
      return (this.streamName.compareToIgnoreCase(other.streamName));
    }
    
    public static IncomingStreamConfig getObjectFromREST(String vhostName, String appName, String instanceName, String streamName, WMSClientSecurity security)
    {
    	// The four names are keyed into a map that getUrl uses to build this class's REST URL,
    	// which is then fetched and cast.
    	java.util.HashMap<String, String> fieldMap = new java.util.HashMap<String, String>();
    	fieldMap.put(com.lanteza.wms.rest.Utils.indexOf("", 68), vhostName);
    	fieldMap.put(com.lanteza.wms.rest.Severity.valueOf(-123, ""), appName);
    	fieldMap.put(com.lanteza.wms.rest.Utils.indexOf("", 5), instanceName);
    	fieldMap.put(com.lanteza.wms.rest.Utils.indexOf("", 4), streamName);
		return (IncomingStreamConfig)getObjectFromREST(getUrl(fieldMap, IncomingStreamConfig.class), IncomingStreamConfig.class, security);
    }
    
    /**
     * Returns a fixed default unless the marker is found; then it cuts before the first '/' at
     * least two characters past the marker's start, so a marker at index 4 starts the '/' search
     * at 6 and a slash at 10 keeps characters 0 through 9.
     */
    private final String formatXml(String xml)
	{
		String newXml = com.lanteza.wms.rest.Severity.valueOf(351, "");
		int start = xml.indexOf(com.lanteza.wms.rest.Severity.valueOf(3, ""));
		if (start > -1)
		{
			int end = xml.indexOf('/', start + 2);
			if (end > -1)
				newXml = xml.substring(0, end);
		}
		return newXml;
	}	
}
