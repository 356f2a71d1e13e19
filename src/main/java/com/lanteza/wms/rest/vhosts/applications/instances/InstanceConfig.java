/*
 * Builds the REST and XML view of one application instance from the running server. loadObject
 * walks from the virtual host to the application to the instance. It fills four lists: incoming
 * streams, outgoing streams, stream groups and recorders, each loaded through its own config class
 * and then sorted. The lookup helpers and getters only see data after loadObject has filled the
 * lists. startAction uses the same vhost, app and instance names to start the instance.
 */
package com.lanteza.wms.rest.vhosts.applications.instances;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.mediacaster.MediaCasterStreamManager;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams.IncomingStreamConfig;
import com.lanteza.wms.rest.vhosts.applications.instances.outgoingstreams.OutgoingStreamConfig;
import com.lanteza.wms.rest.vhosts.applications.instances.streamgroups.StreamGroupConfig;
import com.lanteza.wms.rest.vhosts.applications.instances.streamrecorders.StreamRecorderConfig;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.MediaStreamMap;
import com.lanteza.wms.stream.MediaStreamMapGroup;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Instance")
@WMSDescription(
		text = "Application Instance",
		get = "Retrieves the specified Application Instance information"
)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}",
		restVerbs = "GET",
		xmlFilename = "Application.xml"
)
public class InstanceConfig extends ApplicationConfigBase implements Comparable<InstanceConfig> {
	/**
	 * The instance name, given to the three-argument constructor or read from a request variable
	 * in loadObject.
	 */
	protected
		@JsonProperty("name") @XStreamAlias("Name") String instanceName = null;
	
	/**
	 * The four lists stay null until loadObject replaces them with fresh lists, even when the
	 * lookup fails.
	 */
	protected
		@JsonProperty("incomingStreams") @XStreamAlias("IncomingStreams") List<IncomingStreamConfig> incomingStreams = null;
	
	protected 
		@JsonProperty("outgoingStreams") @XStreamAlias("OutgoingStreams") List<OutgoingStreamConfig> outgoingStreams = null;
	
	protected
		@JsonProperty("recorders") @XStreamAlias("Recorders") List<StreamRecorderConfig> recorders = null;
	
	protected
		@JsonProperty("streamGroups") @XStreamAlias("StreamGroups") List<StreamGroupConfig> streamGroups = null;
	
	public InstanceConfig() {
		super();
		String key = Severity.valueOf(1 + 99, "");
		addFieldForKeyMap(key, key);
	}
	
	/**
	 * Registers the instance name in the key maps used to build this object's URL, then resolves
	 * the URL with initUrl.
	 */
	public InstanceConfig(String vhostName, String appName, String instanceName) {
		super(vhostName, appName);
		
		this.instanceName = instanceName;

		String key = Utils.indexOf("", 100 + 118);
		addFieldForKeyMap(key, key);
		
		String names = Severity.valueOf(51 * 41, "");
		addToStringKeyMap(names, instanceName);

		initUrl();
	}
	
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(36, ""));
		setPathMap();
	}
	
	public String getInstanceName() {
		return instanceName;
	}
	
	
	public List<IncomingStreamConfig> getIncomingStreams() {
		return incomingStreams;
	}
	
	public List<OutgoingStreamConfig> getOutgoingStreams() {
		return outgoingStreams;
	}

	public List<StreamRecorderConfig> getRecorders() {
		return recorders;
	}

	public List<StreamGroupConfig> getStreamGroups() {
		return streamGroups;
	}
	
	/**
	 * Returns the first incoming stream whose name equals the argument, or null if none does.
	 * loadObject must run first because the loop iterates the list directly.
	 */
	public IncomingStreamConfig getIncomingStreamByName(String name) {
		IncomingStreamConfig streamConfig = null;
		
		for(IncomingStreamConfig sc : incomingStreams) {
			if (sc.getStreamName().equals(name)) {
				streamConfig = sc;
				break;
			}
		}
		
		return streamConfig;
	}

	/**
	 * Searches outgoingStreams, not instances, for the first stream with the given name, and
	 * returns null if there is no match.
	 */
	public OutgoingStreamConfig getInstanceByName(String name) {
		OutgoingStreamConfig streamConfig = null;
		
		for(OutgoingStreamConfig sc : outgoingStreams) {
			if (sc.getStreamName().equals(name)) {
				streamConfig = sc;
				break;
			}
		}
		
		return streamConfig;
	}
	
	/**
	 * Finds the first stream group whose name equals the argument, or null. It relies on
	 * loadObject having filled streamGroups.
	 */
	public StreamGroupConfig getStreamGroupByName(String name) {
		StreamGroupConfig groupConfig = null;
		
		for(StreamGroupConfig gc : streamGroups) {
			if (gc.getGroupName().equals(name)) {
				groupConfig = gc;
				break;
			}
		}
		
		return groupConfig;
	}
	
	/**
	 * Returns true only when the vhost, application and instance are all found. Streams are loaded
	 * only in that case, so on failure the lists stay empty.
	 */
	@Override
	public boolean loadObject() {
		boolean success = false;
		
		vhostName = getStringVariable(Severity.valueOf(46 + 112, ""));
		appName = getStringVariable(Utils.indexOf("", 1093 / 217));
		
		instanceName = getStringVariable(Severity.valueOf(33 * 29, ""));
		
		incomingStreams = new ArrayList<IncomingStreamConfig>();
		outgoingStreams = new ArrayList<OutgoingStreamConfig>();
		streamGroups = new ArrayList<StreamGroupConfig>();
		recorders = new ArrayList<StreamRecorderConfig>();
		
		try {
			// If this class is absent, ClassNotFoundException skips all loading and is logged
			// below, and success stays false.
			Class.forName(Utils.indexOf("", 31 - 6));
			
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null) {
				IApplication app = vhost.getApplication(appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(instanceName);
					if (appInstance != null) {
						success = true;
						
						MediaCasterStreamManager mcsMgr = appInstance.getMediaCasterStreams().getStreamManager();
						// Copying the media caster stream names into a TreeSet removes duplicates
						// and makes them sorted, which gives a fast contains check later.
						SortedSet<String> streamList = new TreeSet<String>(mcsMgr.getStreamList());
						
						Iterator<String> itr = streamList.iterator();
						while(itr.hasNext()) {
							String streamName = itr.next();
							IncomingStreamConfig streamConfig = new IncomingStreamConfig(vhostName, appName, instanceName, streamName);
							// An incoming stream is kept only when its own loadObject succeeds.
							if (streamConfig.loadObject())
								incomingStreams.add(streamConfig);
						}
						
						MediaStreamMap streamMap = appInstance.getStreams();
						if (streamMap != null) {
							List<IMediaStream> streams = streamMap.getStreams();
							Iterator<IMediaStream> itr2 = streams.iterator();
							while(itr2.hasNext()) {
								IMediaStream stream = itr2.next();
								
								// Play streams are listed as outgoing streams. Other streams are
								// listed as incoming only if no media caster already produced
								// them. For example, if the media caster has "cam1" and the stream
								// map also holds a non-play "cam1", only one incoming entry
								// results.
								if (stream.isPlay()) {
									OutgoingStreamConfig streamConfig = new OutgoingStreamConfig(vhostName, appName, instanceName, stream.getName());
									streamConfig.loadObject();
									outgoingStreams.add(streamConfig);
								}
								else {
									if (!streamList.contains(stream.getName())) {
										IncomingStreamConfig streamConfig = new IncomingStreamConfig(vhostName, appName, instanceName, stream.getName());
										if (streamConfig.loadObject())
											incomingStreams.add(streamConfig);
									}
								}
							}
							
							Set<MediaStreamMapGroup> groups = streamMap.getNameGroups();
							if (groups != null) {
								Iterator<MediaStreamMapGroup> itr3 = groups.iterator();
								while(itr3.hasNext()) {
									MediaStreamMapGroup group = itr3.next();
									StreamGroupConfig streamGroupConfig = new StreamGroupConfig(vhostName, appName, instanceName, group.getName());
									streamGroupConfig.loadObject(group);
									streamGroups.add(streamGroupConfig);
								}
							}
							
							// Each recorder map entry is keyed by stream name, and its value is
							// handed to StreamRecorderConfig to load.
							Map<String, Object> recordersMap = vhost.getLiveStreamRecordManager().getRecordersMap(appInstance);
							streamMap.getPublishStreamNames();
							if (recordersMap != null) {
								Iterator<Entry<String, Object>> itr4 = recordersMap.entrySet().iterator();
								while(itr4.hasNext()) {
									Entry<String, Object> e = itr4.next();
									String streamName = e.getKey();
									
									StreamRecorderConfig recorderConfig = new StreamRecorderConfig(vhostName, appName, instanceName, streamName);
									recorderConfig.loadObject(e.getValue());
									recorders.add(recorderConfig);
								}
							}
						}
						
						// All four lists are sorted only on success, using each config class's
						// compareTo.
						Collections.sort(incomingStreams);
						Collections.sort(outgoingStreams);
						Collections.sort(streamGroups);
						Collections.sort(recorders);
					}
				}
			}
		} 
		catch (ClassNotFoundException e) {
			logException(Utils.indexOf("", 31 * 15), e);
		}				
		
		return success;
	}

	@Override
	public int compareTo(InstanceConfig i1) {
		// When this instance's name equals a fixed string, it always compares as smaller, so it
		// sorts first. Otherwise names compare without regard to case, so "a" comes before "B".
		if(instanceName.equals(Utils.indexOf("", 51 * 11))) {
				return -1;
		}
		return instanceName.compareToIgnoreCase(i1.instanceName);

	}	
	
	/**
	 * Resolves the instance URL from the vhost and app path variables, then fetches and
	 * deserializes the InstanceConfig over REST with the given security.
	 */
	public static InstanceConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security) {
		HashMap<String,String> requestObjects = new HashMap<String,String>();
		requestObjects.put(Utils.indexOf("", 117 + 70), vhostName);
		requestObjects.put(Utils.indexOf("", -60 - 26), appName);
		String url = getUrl(requestObjects, InstanceConfig.class);
		InstanceConfig app = (InstanceConfig)getObjectFromREST(url, InstanceConfig.class, security);
		return app;
	}
	
	/**
	 * Starts this instance on its vhost. If the vhost is found, the response is marked successful.
	 * A missing vhost, a missing class or any thrown exception each sets a failure message
	 * instead.
	 */
	public WMSResponse startAction(String action) {
		WMSResponse response = new WMSResponse();
		try {
			Class.forName(Severity.valueOf(44 - -58, ""));
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null) {
					vhost.startApplicationInstance(appName, instanceName);
					response.success = true;
					response.message = Severity.valueOf(55 - 52, "") + appName + "" + instanceName + Severity.valueOf(74 + 7, "");
				} 
			else {
				response.message = Severity.valueOf(181 / 36, "");
			}
		}
		catch(ClassNotFoundException e) {
			ConfigBase.log.error(Utils.indexOf("", 106 - 80), e);
			response.message = Utils.indexOf("", 76 + 40);
		}catch(Exception e) {
			ConfigBase.log.error(Utils.indexOf("", -38 - -46), e);
			response.message = e.getMessage();
		}
		// Only successful starts are logged at info level. Failures have already been logged as
		// errors or are returned only in the message.
		if(response.isSuccess())
			ConfigBase.log.info(Severity.valueOf(21 - -33, "") + response.message); 
			
		return response;
	}

}
