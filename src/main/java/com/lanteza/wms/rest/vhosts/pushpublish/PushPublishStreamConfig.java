/*
 * Holds the settings of one push-publish source stream in a vhost and stores them as one line in a
 * map file shared by all streams, made of the source stream name followed by a JSON object of
 * options. Reading starts in formatXml, which parses the matching line's JSON into extraOptions.
 * loadObjectFromFile then moves each known option into its annotated field by reflection. Saving
 * reverses this: stored options, request options and field values are merged, serialized, and the
 * whole file is rewritten with that stream's line replaced or appended. exists() checks the
 * vhost's PushPublishStreamsConfig list, not the file.
 */
package com.lanteza.wms.rest.vhosts.pushpublish;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSJSONVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.util.PushPublishUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
@XStreamAlias("PushPublishStream")
@WMSDescription(text = "VHost PushPublish Stream", get = "Retrieves the specified PushPublish Stream configuration", put = "Updates the specified PushPublish Stream configuration", post = "Adds the specified PushPublish Stream configuration", delete = "Deletes the specified PushPublish Stream configuration")
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/pushpublish/sourcestreams/{sourceStreamName}",
		restVerbs = "GET,POST,PUT,DELETE",
		xmlFilename = "PushPublishMap.txt"
		)
public class PushPublishStreamConfig extends ConfigBase implements Comparable<PushPublishStreamConfig>
{
	@XStreamOmitField
	protected String vhostName;
	
	@JsonProperty("sourceStreamName")
	@XStreamAlias("SourceStreamName")
	protected String sourceStreamName;
	
	@JsonProperty("profile")
	@XStreamAlias("Profile")
	@WMSJSONVariable(name="profile")
	protected String profile;
	
	@JsonProperty("streamName")
	@XStreamAlias("StreamName")
	@WMSJSONVariable(name="streamName")
	protected String streamName;
	
	@JsonProperty("host")
	@XStreamAlias("Host")
	@WMSJSONVariable(name="host")
	protected String host;
	
	@JsonProperty("port")
	@XStreamAlias("Port")
	@WMSJSONVariable(name="port")
	protected String port;

	@JsonProperty("application")
	@XStreamAlias("Application")
	@WMSJSONVariable(name="application")
	protected String applicationName;

	@JsonProperty("applicationInstance")
	@XStreamAlias("ApplicationInstance")
	@WMSJSONVariable(name="applicationInstance")
	protected String applicationInstance;

	@JsonProperty("userName")
	@XStreamAlias("UserName")
	@WMSJSONVariable(name="userName")
	protected String userName;
	
	@JsonProperty("password")
	@XStreamAlias("Password")
	@WMSJSONVariable(name="password")
	protected String password;

	@JsonProperty("akamai.network")
	@XStreamAlias("Akamai.Network")
	@WMSJSONVariable(name="akamai.network")
	protected String akamai_network;

	@JsonProperty("akamai.streamId")
	@XStreamAlias("Akamai.StreamId")
	@WMSJSONVariable(name="akamai.streamId")
	protected String akamai_streamId;

	/**
	 * The initializer matches defaultBoolean, so an untouched object leaves this key out of the
	 * saved JSON.
	 */
	@JsonProperty("akamai.sendToBackupServer")
	@XStreamAlias("Akamai.SendToBackupServer")
	@WMSJSONVariable(name="akamai.sendToBackupServer", hasDefault=true, defaultBoolean=false)
	protected boolean akamai_sendToBackupServer = false;
	
	@JsonProperty("akamai.HDNetwork")
	@XStreamAlias("Akamai.HDNetwork")
	@WMSJSONVariable(name="akamai.HDNetwork", hasDefault=true, defaultBoolean=true)
	protected boolean akamai_HDNetwork = true;

	@JsonProperty("akamai.hostId")
	@XStreamAlias("Akamai.hostId")
	@WMSJSONVariable(name="akamai.hostId")
	protected String akamai_hostId;

	@JsonProperty("akamai.eventName")
	@XStreamAlias("Akamai.eventName")
	@WMSJSONVariable(name="akamai.eventName")
	protected String akamai_eventName;

	@JsonProperty("adaptiveGroups")
	@XStreamAlias("AdaptiveGroups")
	@WMSJSONVariable(name="adaptiveGroups")
	protected String adaptiveGroups;

	@JsonProperty("cupertino.renditions")
	@XStreamAlias("Cupertino.renditions")
	@WMSJSONVariable(name="cupertino.renditions")
	protected String cupertino_renditions;

	@JsonProperty("sendStreamCloseCommands")
	@XStreamAlias("SendStreamCloseCommands")
	@WMSJSONVariable(name="sendStreamCloseCommands", hasDefault=true, defaultBoolean=false)
	protected boolean sendStreamCloseCommands = false;

	@JsonProperty("sendOriginalTimecodes")
	@XStreamAlias("SendOriginalTimecodes")
	@WMSJSONVariable(name="sendOriginalTimecodes", hasDefault=true, defaultBoolean=false)
	protected boolean sendOriginalTimecodes = false;

	@JsonProperty("originalTimecodeThreshold")
	@XStreamAlias("OriginalTimecodeThreshold")
	@WMSJSONVariable(name="originalTimecodeThreshold")
	protected String originalTimecodeThreshold;

	@JsonProperty("videoPort")
	@XStreamAlias("VideoPort")
	@WMSJSONVariable(name="videoPort")
	protected String videoPort;
	
	@JsonProperty("audioPort")
	@XStreamAlias("AudioPort")
	@WMSJSONVariable(name="audioPort")
	protected String audioPort;

	@JsonProperty("streamWaitTimeout")
	@XStreamAlias("StreamWaitTimeout")
	@WMSJSONVariable(name="streamWaitTimeout")
	protected String streamWaitTimeout;

	@JsonProperty("rtpWrap")
	@XStreamAlias("RTPWrap")
	@WMSJSONVariable(name="rtpWrap")
	protected String rtpWrap;
	
	/**
	 * Starts equal to defaultInt 63, and saveObjectToFile writes it only when it holds another
	 * number: 30 is stored as "30", while 63 is omitted.
	 */
	@JsonProperty("timeToLive")
	@XStreamAlias("TimeToLive")
	@WMSJSONVariable(name="timeToLive", hasDefault=true, defaultInt=63)
	protected int timeToLive = 63;

	/**
	 * Holds the parsed JSON of the stream's line. During loading, every value that fills a field
	 * is removed, so afterwards only options with no matching field are left, or null if none
	 * remain.
	 */
	@JsonProperty("extraOptions")
	@XStreamAlias("ExtraOptions")
	protected HashMap<String, Object> extraOptions;

	@JsonProperty("debugLog")
	@XStreamAlias("DebugLog")
	@WMSJSONVariable(name="debugLog", hasDefault=true, defaultBoolean=false)
	protected boolean debugLog = false;

	@JsonProperty("debugPackets")
	@XStreamAlias("DebugPackets")
	@WMSJSONVariable(name="debugPackets", hasDefault=true, defaultBoolean=false)
	protected boolean debugPackets = false;


	/**
	 * Builds an object without names, leaving vhostName and sourceStreamName null; it only
	 * registers two field keys, each mapped to itself.
	 */
	public PushPublishStreamConfig()
	{
		super();
		
		String firstKey = Severity.valueOf(41 + 111, "");
		addFieldForKeyMap(firstKey, firstKey);	
		String secondKey = Utils.indexOf("", -54 - 20);
		addFieldForKeyMap(secondKey, secondKey);	
	}

	public PushPublishStreamConfig(String vhostName, String streamName)
	{
		super();

		// The names are stored and put in the string key map before initUrl() runs, so the key map
		// already holds them when that call is made.
		this.vhostName = vhostName;
		this.sourceStreamName = streamName;
		addToStringKeyMap(Utils.indexOf("", 37 - 36), vhostName);	
		addToStringKeyMap(Utils.indexOf("", 58 - 55), streamName);	
		initUrl();
		
		// Registers two field keys, each mapped to itself, as the no-argument constructor does.
		String firstKey = Severity.valueOf(3 * 35, "");
		addFieldForKeyMap(firstKey, firstKey);	
		String secondKey = Utils.indexOf("", 53 * 61);
		addFieldForKeyMap(secondKey, secondKey);	
	}

	public String getProfile()
	{
		return profile;
	}
	
	public void setProfile(String profile)
	{
		this.profile = profile;
	}
	
	public String getHost()
	{
		return host;
	}
	
	public void setHost(String host)
	{
		this.host = host;
	}
	
	public String getSourceStreamName()
	{
		return sourceStreamName;
	}
	
	public void setSourceStreamName(String streamName)
	{
		this.sourceStreamName = streamName;
	}
	
	public String getStreamName()
	{
		return streamName;
	}
	
	public void setStreamName(String targetStreamName)
	{
		this.streamName = targetStreamName;
	}
	
	public String getApplicationName()
	{
		return applicationName;
	}
	
	public void setApplicationName(String appName)
	{
		this.applicationName = appName;
	}
	
	public String getPort()
	{
		return port;
	}
	
	public void setPort(String port)
	{
		this.port = port;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public String getVideoPort()
	{
		return videoPort;
	}
	
	public void setVideoPort(String videoPort)
	{
		this.videoPort = videoPort;
	}
	
	public String getAudioPort()
	{
		return audioPort;
	}
	
	public void setAudioPort(String audioPort)
	{
		this.audioPort = audioPort;
	}

	public String getRtpWrap()
	{
		return rtpWrap;
	}
	
	public void setRtpWrap(String rtpWrap)
	{
		this.rtpWrap = rtpWrap;
	}
	
	public String getApplicationInstance()
	{
		return applicationInstance;
	}
	
	public void setApplicationInstance(String inst)
	{
		this.applicationInstance = inst;
	}
	
	public String getAkamai_network()
	{
		return akamai_network;
	}
	
	public void setAkamai_network(String akamai_network)
	{
		this.akamai_network = akamai_network;
	}
	
	public String getAkamai_streamId()
	{
		return akamai_streamId;
	}
	
	public void setAkamai_streamId(String akamai_streamId)
	{
		this.akamai_streamId = akamai_streamId;
	}
	
	public boolean isAkamai_sendToBackupServer()
	{
		return akamai_sendToBackupServer;
	}

	public void setAkamai_sendToBackupServer(boolean akamai_sendToBackupServer)
	{
		this.akamai_sendToBackupServer = akamai_sendToBackupServer;
	}

	public boolean isAkamai_HDNetwork()
	{
		return akamai_HDNetwork;
	}

	public void setAkamai_HDNetwork(boolean akamai_HDNetwork)
	{
		this.akamai_HDNetwork = akamai_HDNetwork;
	}

	public boolean isSendStreamCloseCommands()
	{
		return sendStreamCloseCommands;
	}

	public void setSendStreamCloseCommands(boolean sendStreamCloseCommands)
	{
		this.sendStreamCloseCommands = sendStreamCloseCommands;
	}
	
	public boolean isSendOriginalTimecodes()
	{
		return sendOriginalTimecodes;
	}

	public void setSendOriginalTimecodes(boolean sendOriginalTimecodes)
	{
		this.sendOriginalTimecodes = sendOriginalTimecodes;
	}

	public String getOriginalTimecodeThreshold()
	{
		return originalTimecodeThreshold;
	}
	
	public void setOriginalTimecodeThreshold(String originalTimecodeThreshold)
	{
		this.originalTimecodeThreshold = originalTimecodeThreshold;
	}
	
	public String getStreamWaitTimeout()
	{
		return streamWaitTimeout;
	}
	
	public void setStreamWaitTimeout(String streamWaitTimeout)
	{
		this.streamWaitTimeout = streamWaitTimeout;
	}

	public int getTimeToLive()
	{
		return timeToLive;
	}
	
	public void setTimeToLive(int timeToLive)
	{
		this.timeToLive = timeToLive;
	}

	public HashMap<String, Object> getExtraOptions()
	{
		return extraOptions;
	}
	
	public void setExtraOptions(HashMap<String, Object> extraOptions)
	{
		this.extraOptions = extraOptions;
	}

	public boolean isDebugLog()
	{
		return debugLog;
	}
	
	public void setDebugLog(boolean debugLog)
	{
		this.debugLog = debugLog;
	}

	public boolean isDebugPackets()
	{
		return debugPackets;
	}
	
	public void setDebugPackets(boolean debugPackets)
	{
		this.debugPackets = debugPackets;
	}

	/**
	 * @return the akamai_hostId
	 */
	public String getAkamai_hostId()
	{
		return akamai_hostId;
	}

	/**
	 * @param akamai_hostId the akamai_hostId to set
	 */
	public void setAkamai_hostId(String akamai_hostId)
	{
		this.akamai_hostId = akamai_hostId;
	}

	/**
	 * @return the akamai_eventName
	 */
	public String getAkamai_eventName()
	{
		return akamai_eventName;
	}

	/**
	 * @param akamai_eventName the akamai_eventName to set
	 */
	public void setAkamai_eventName(String akamai_eventName)
	{
		this.akamai_eventName = akamai_eventName;
	}

	/**
	 * @return the adaptiveGroups
	 */
	public String getAdaptiveGroups()
	{
		return adaptiveGroups;
	}

	/**
	 * @param adaptiveGroups the adaptiveGroups to set
	 */
	public void setAdaptiveGroups(String adaptiveGroups)
	{
		this.adaptiveGroups = adaptiveGroups;
	}

	/**
	 * @return the cupertino_renditions
	 */
	public String getCupertino_renditions()
	{
		return cupertino_renditions;
	}

	/**
	 * @param cupertino_renditions the cupertino_renditions to set
	 */
	public void setCupertino_renditions(String cupertino_renditions)
	{
		this.cupertino_renditions = cupertino_renditions;
	}

	@Override
	protected void doInit() throws ResourceException
	{
		// After the base init, copies two values from the incoming request into the string key
		// map.
		super.doInit();
		
		addToStringKeyMapFromRequest(Utils.indexOf("", 21 - -46));	
		addToStringKeyMapFromRequest(Severity.valueOf(-47 - -62, ""));	
	}

	public String getVhostName()
	{
		return vhostName;
	}

	public void setVhostName(String vhostName)
	{
		this.vhostName = vhostName;
	}
	
	protected String getBaseDir()
	{
		// Side effect: each time the path is computed, vhostName is overwritten with the request
		// variable, so getFilename and deleteObject also refresh it.
		vhostName = getStringVariable(Utils.indexOf("", 47 - -5));
		
		String vhostBaseDir = VHostsConfig.getVHostDir(vhostName);
		
		// The result is the vhost directory plus a fixed suffix; getFilename appends the XML file
		// name to it.
		return vhostBaseDir + Utils.indexOf("", 412 / 92);
	}
	
	@Override
	public String getFilename()
	{
		String baseDir = getBaseDir();
		String fullFilename = baseDir + getXMLFilename();
		
		return fullFilename;
	}

	@Override
	protected boolean exists()
	{
		// Existence comes from the vhost's source stream list, not from the map file. It is true
		// only if that list loads and some entry's id equals sourceStreamName; a failed load or a
		// null list gives false.
		boolean exists = false;
		
		// use pushpublish streams to corroborate
		PushPublishStreamsConfig pushPublishStreamsConfig = new PushPublishStreamsConfig(vhostName);
		exists = pushPublishStreamsConfig.loadObject();
		if (exists)
		{
			exists = false;
			if (pushPublishStreamsConfig.getSourceStreams() != null)
			{
				for (ShortObject s : pushPublishStreamsConfig.getSourceStreams())
				{
					// OR-ing keeps scanning after a match, and the result is the same as stopping
					// at the first hit.
					exists |= s.getId().equals(sourceStreamName);
				}
			}
		}
		return exists;
	}

	@Override
	protected boolean loadObjectFromFile(String fileName)
	{
		try
		{
			// formatXml fills extraOptions from the matching line. If the file or line is missing,
			// extraOptions keeps its previous value, which may be null, and the resulting
			// exception is caught below.
			formatXml(fileName);

			// load properties
			for (Field f : getDeclaredFields())
			{
				WMSJSONVariable varDefinition;
				String value = null;
				
				// Only fields with @WMSJSONVariable are loaded, and the JSON name falls back to
				// the field name when the annotation's name is empty.
				if ((varDefinition = f.getAnnotation(WMSJSONVariable.class)) != null)
				{
					String jsonName = varDefinition.name();
					String fieldName = f.getName().replace("", "");
					
					if (jsonName.isEmpty())
						jsonName = fieldName;
					
				    // GetMapStringKey picks the key from those present. The value is removed so it
				    // does not stay among the leftover options.
				    String useKey = PushPublishUtils.GetMapStringKey(extraOptions.keySet(), jsonName);
					Object v = null;
					if (useKey != null)
						v = extraOptions.remove(useKey);

					if (v != null)
					{
						// Values are converted by field type: with
						// {"timeToLive":"10","debugLog":"true"} matched, timeToLive becomes 10 and
						// debugLog true. A non-numeric string for an int field throws
						// NumberFormatException and ends the loop in the catch below. Fields of
						// other types are never set.
						value = v.toString();
						if (f.getType() == int.class)
						{
							f.setInt(this, Integer.parseInt(value));
						}
						else if (f.getType() == long.class)
						{
							f.setLong(this, Long.parseLong(value));
						}
						else if (f.getType() == String.class)
						{
							// convert string values to strings
							f.set(this, value);
						}
						else if (f.getType() == boolean.class)
						{
							f.setBoolean(this, Boolean.parseBoolean(value));
						}
						// Also removes the exact JSON name, in case the key picked above differs
						// from it.
						extraOptions.remove(jsonName);
					}
					else
					{
						// Fields with no stored value keep their initializer and are recorded in
						// missingVariables.
						missingVariables.add(fieldName);
					}
				}
			}
			
			// if there are no extra options then set this to null
			if (extraOptions.size() == 0)
				extraOptions = null;
		}
		catch (Exception e)
		{
			// Errors are only logged, and the method returns true in every case, so callers cannot
			// tell a failed load from a good one.
			logException(Utils.indexOf("", 58 - 20), e);
		}
		
		return true;
	}

	/**
	 * Reads the file line by line and skips blank lines and lines starting with '-' or '#'. When a
	 * line's first part equals sourceStreamName, its second part is parsed as JSON, with single
	 * quotes and unquoted field names allowed. If several lines match, the last one parsed wins.
	 */
	final private void formatXml(String fileName)
	{
		try
		{
			File f = new File(fileName);
			if (f.exists())
			{
				// version is taken from the file's modification time before reading, so it is set
				// even when no line matches.
				version = f.lastModified()+"";
				
				FileInputStream fstream = new FileInputStream(fileName);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				while ((strLine = br.readLine()) != null)
				{
					strLine = strLine.trim();
					if (strLine.length() == 0 || strLine.charAt(0) == '-' || strLine.charAt(0) == '#')
						continue;
					
					String [] data = strLine.split("");
					if (data.length > 1)
					{
						if (data[0].equals(sourceStreamName))
						{
							ObjectMapper mapper = new ObjectMapper();  
							mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
							mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
							// Replaces the whole map and discards whatever extraOptions held
							// before.
							extraOptions = (HashMap) mapper.readValue(data[1], HashMap.class);
						}
					}
				}
				br.close();
			}
		}
		catch (Exception e)
		{
			// Read or parse errors are logged, and extraOptions stays as it was when the failure
			// happened.
			logException(Utils.indexOf("", 369 / 85), e);
		}
	}

	@Override
	public WMSResponse saveNewObject() throws ConfigBaseException
	{
		return super.saveNewObject();
	}
	
	@Override
	protected WMSResponse saveObjectToFile(String fileName)
	{
		WMSResponse response = new WMSResponse();

		// In this mode nothing is written, yet the call reports success.
		if (inTradeShowMode)
		{
			log.warn(Severity.valueOf(39 - 5, "") + fileName + Severity.valueOf(1007 / 211, ""));
			response.success = true;
			response.message = Severity.valueOf(-49 - 4, "");
			return response;
		}
	
		// Both names come from the request and override any values set on the object, so the line
		// written is keyed by the request's stream name.
		vhostName = getStringVariable(Severity.valueOf(217 / 33, ""));
		sourceStreamName = getStringVariable(Utils.indexOf("", 1168 / 251));

		// The merge order matters: stored options are loaded into a fresh map, the request's
		// options then overwrite them key by key, and one key is dropped. Field values applied
		// below overwrite both.
		HashMap<String, Object> requestOptions = extraOptions;
		extraOptions = new HashMap<String, Object>();
		formatXml(fileName);
		if (requestOptions != null)
			extraOptions.putAll(requestOptions);
		extraOptions.remove(Severity.valueOf(71 + 100, ""));
		
		ObjectMapper mapper = new ObjectMapper();  
		try
		{
			// load properties
			for (Field f : getDeclaredFields())
			{
				WMSJSONVariable varDefinition;

				if ((varDefinition = f.getAnnotation(WMSJSONVariable.class)) != null)
				{
					String fieldName = f.getName();
					String jsonName = varDefinition.name();

					if (jsonName.isEmpty())
						jsonName = fieldName;
					
					// When saveFieldList is set, fields not in it are neither removed nor written,
					// so their stored value survives.
					if (saveFieldList != null && !saveFieldList.contains(fieldName))
						continue;

					// the value stored before gives way to this one, also when this one is not written
					String storedKey = PushPublishUtils.GetMapStringKey(extraOptions.keySet(), jsonName);
					if (storedKey != null)
						extraOptions.remove(storedKey);

					String value = null;

					if (f.get(this) != null)
						value = f.get(this).toString();

					// Null or empty values are skipped after the stored key has been removed, so
					// clearing a String field deletes it from the file. Primitive int and boolean
					// fields are never null and always reach the default check.
					if (value == null || value.isEmpty())
						continue;

					// Without a default the value is always written. With a default, only int and
					// boolean fields that differ from it are written: debugLog false is omitted,
					// and true is written as "true".
					boolean saveValue = varDefinition.hasDefault() ? false : true;
					
					if (!saveValue)
					{
						if (f.getType() == int.class)
						{
							saveValue = (varDefinition.defaultInt() == f.getInt(this)) ? false : true;
						}
						else if (f.getType() == long.class)
						{
							// long fields with a default are not compared and not saved
							saveValue = false;
						}
						else if (f.getType() == String.class)
						{
							// string fields with a default are not compared and not saved
							saveValue = false;
						}
						else if (f.getType() == boolean.class)
						{
							saveValue = (varDefinition.defaultBoolean() == f.getBoolean(this)) ? false : true;
						}
					}
					
					if (saveValue == true)
					{
						// Values are stored as strings, so numbers and booleans appear quoted in
						// the JSON, and loadObjectFromFile parses them back.
						extraOptions.put(jsonName, value);
					}

				}
			}
			
			// The new line is the stream name followed directly by the JSON of the merged options.
			String newData = sourceStreamName + "" + mapper.writeValueAsString(extraOptions);
			
			String newLine = System.getProperty(Utils.indexOf("", 357 / 107));
			boolean session_exists = false;
			String newContent = "";
			
			File config_file = new File(fileName);
			// A new file gets only this line, with no line break after it.
			if (!config_file.exists())
			{
				config_file.createNewFile();
				newContent = newData;
			}
			else
			{
				FileInputStream fstream = new FileInputStream(fileName);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				// Each line is copied in trimmed form, with the system property value appended
				// after it. A matching line is replaced by the new data, and if no line matched,
				// the new data is appended at the end.
				while ((strLine = br.readLine()) != null)
				{
					strLine = strLine.trim();
					if (strLine.length() != 0 && strLine.charAt(0) != '-' && strLine.charAt(0) != '#')
					{
						String [] data = strLine.split("");
						if (data.length > 1)
						{
							if (data[0].equals(sourceStreamName) == true)
							{
								strLine = newData;
								session_exists = true;
							}
						}
					}
					newContent += strLine + newLine;
				}
				br.close();
				
				if(session_exists == false)
				{
					newContent += newData;
				}
			}

			//Write the new value to the file.
			BufferedWriter out = new BufferedWriter(new FileWriter(new File(fileName),false));
			out.write(newContent);
			out.close();
			response.success = true;
		}
		catch (Exception e)
		{
			log.error(Utils.indexOf("", -11 - 17) + fileName, e);
		}
		
		return response;
	}

	@Override
	public WMSResponse deleteObject()
	{
		WMSResponse response = new WMSResponse();
		
		// As in saveObjectToFile, nothing is changed, but success is reported.
		if (inTradeShowMode)
		{
			logWarn(Utils.indexOf("", 16 - 20) + sourceStreamName + Utils.indexOf("", 987 / 159));
			response.success = true;
			response.message = Utils.indexOf("", 19 * 35);
			return response;
		}
				
		// readWriteLockObj is held for the whole read and rewrite of the file.
		synchronized (readWriteLockObj)
		{
			//open file
			try
			{
				String newLine = System.getProperty(Severity.valueOf(6 + 54, ""));
				String newContent = "";
				
				// getFilename also refreshes vhostName from the request before building the path.
				// If the file is missing, opening it throws, the catch logs the error, and success
				// is not set to true.
				FileInputStream fstream = new FileInputStream(getFilename());
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				while ((strLine = br.readLine()) != null)
				{
					strLine = strLine.trim();
					if (strLine.length() != 0 && strLine.charAt(0) != '-' && strLine.charAt(0) != '#')
					{
						String [] data = strLine.split("");
						if (data.length > 1)
						{
							// Every line whose first part matches is dropped, not just the first
							// one; all other lines are kept in trimmed form.
							if (data[0].equals(sourceStreamName) == true)
							{
								strLine=null;
							}
						}
					}
					if(strLine != null)
					{
						newContent += strLine + newLine;
					}
				}
				br.close();
				
				//Write the new value to the file.
				BufferedWriter out = new BufferedWriter(new FileWriter(new File(getFilename()),false));
				out.write(newContent);
				out.close();
				response.success = true;
			}
			catch (Exception e)
			{
				log.error(Utils.indexOf("", 853 / 181) + sourceStreamName, e);
			}	
		}	
		
		return response;
	}

	/**
	 * Fills the REST URL template through getUrl from a key map built with both names, then
	 * fetches the config and casts it.
	 */
	public static PushPublishStreamConfig getObjectFromREST(String vhostName, String sourceStreamName, WMSClientSecurity clientSecurity)
	{
		HashMap<String, String> keys = new HashMap<String, String>();
		keys.put(Utils.indexOf("", -34 + 118), vhostName);
		keys.put(Utils.indexOf("", 51 * 57), sourceStreamName);
		String restURL = getUrl(keys, PushPublishStreamConfig.class);
		return (PushPublishStreamConfig) getObjectFromREST(restURL, PushPublishStreamConfig.class, clientSecurity);
	}

	/**
	 * Orders configs by sourceStreamName alone, so a null name on either side throws.
	 */
	@Override
	public int compareTo(PushPublishStreamConfig b)
	{
		return sourceStreamName.compareTo(b.sourceStreamName);
	}

	/**
	 * Equality uses only sourceStreamName and also accepts a plain String, so a config equals its
	 * own stream name; any other type gives false.
	 */
	@Override
	public boolean equals(Object b)
	{
		if (b.getClass() == PushPublishStreamConfig.class)
		{
			return this.sourceStreamName.equals(((PushPublishStreamConfig) b).sourceStreamName);
		}
		else if (b.getClass() == String.class)
		{
			return this.sourceStreamName.equals((String) b);
		}

		return false;
	}

}
