/*
 * Holds the advanced settings of one stream file under a virtual host and moves them between a
 * file on disk and the REST resource. Loading reads the file's first line and either parses the
 * whole file as a relaxed JSON map into extraOptions or stores that line as a single entry. It
 * then copies each annotated field's entry into the field by reflection and removes it, so only
 * unmatched keys stay in extraOptions. Saving re-reads the file the same way, overlays the
 * documented settings from advancedSettingsList, and writes either one raw value or an indented
 * JSON map. The static getObjectFromREST methods build the resource URL from the vhost and stream
 * file names and fetch an instance remotely.
 */
package com.lanteza.wms.rest.vhosts.streamfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.AdvancedSetting;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.ConfigBaseAdv;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSJSONVariable;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLAdvSetting;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.restlet.resource.ResourceException;

/**
 * VHost Advanced settings for a stream file.
 * 
 */
@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamFileAdv")
@WMSDescription(text = "VHost Advanced Stream File", get = "Retrieves the Advanced Stream File configuration", put = "Updates the Advanced Stream File configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/streamfiles/{streamfileName}/adv", restVerbs = "GET,PUT", xmlFilename = "{streamfileName}.stream")
public class StreamFileConfigAdv extends ConfigBaseAdv
{
	/**
	 * Reset from a request variable at the start of each load and save, and kept out of XStream
	 * output like every other field here.
	 */
	@XStreamOmitField
	protected String vhostName;

	@XStreamOmitField
	@WMSPathVariable(description="The stream file name without the .stream extension")
	protected String streamfileName;

	/**
	 * Built only by setPathMap, as a raw HashMap of three entries derived from request variables.
	 */
	@XStreamOmitField
	protected Map pathMap;

	/**
	 * Each field carrying WMSJSONVariable is filled by loadJSON through reflection, and only int,
	 * long, String and boolean types are converted there.
	 */
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "Common", name = "uri")
	@WMSJSONVariable(name = "uri")
	protected String uri;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "Common", name = "streamTimeout", hasDefault = true, defaultInt = 12000)
	@WMSJSONVariable(name = "streamTimeout")
	protected int streamTimeout;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "Common", name = "reconnectWaitTime", hasDefault = true, defaultInt = 3000)
	@WMSJSONVariable(name = "reconnectWaitTime")
	protected int reconnectWaitTime;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsAudioPID", hasDefault = true, defaultString = "")
	@WMSJSONVariable(name = "mpegtsAudioPID")
	protected String mpegtsAudioPID;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsVideoPID", hasDefault = true, defaultString = "")
	@WMSJSONVariable(name = "mpegtsVideoPID")
	protected String mpegtsVideoPID;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsProgramID", hasDefault = true, defaultString = "")
	@WMSJSONVariable(name = "mpegtsProgramID")
	protected String mpegtsProgramID;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsAudioLanguage", hasDefault = true, defaultString = "")
	@WMSJSONVariable(name = "mpegtsAudioLanguage")
	protected String mpegtsAudioLanguage;

	/**
	 * Declares no default value, unlike most of the other MPEG-TS settings around it.
	 */
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsAudioBitrate", hasDefault = false)
	@WMSJSONVariable(name = "mpegtsAudioBitrate")
	protected long mpegtsAudioBitrate;

	/**
	 * Declares no default value, the same as mpegtsAudioBitrate.
	 */
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsVideoBitrate", hasDefault = false)
	@WMSJSONVariable(name = "mpegtsVideoBitrate")
	protected long mpegtsVideoBitrate;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsAudioIsAligned", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "mpegtsAudioIsAligned")
	protected boolean mpegtsAudioIsAligned;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsVideoIsAligned", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "mpegtsVideoIsAligned")
	protected boolean mpegtsVideoIsAligned;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsAdjustBFrameTimecodes", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "mpegtsAdjustBFrameTimecodes")
	protected boolean mpegtsAdjustBFrameTimecodes;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsDropIncompleteVideoFrames", hasDefault = true, defaultBoolean=true)
	@WMSJSONVariable(name = "mpegtsDropIncompleteVideoFrames")
	protected boolean mpegtsDropIncompleteVideoFrames;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsLogIncompleteVideoFrames", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "mpegtsLogIncompleteVideoFrames")
	protected boolean mpegtsLogIncompleteVideoFrames;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsMapTimeToSystemTime", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "mpegtsMapTimeToSystemTime")
	protected boolean mpegtsMapTimeToSystemTime;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsMapTimeToSystemTimeWindow", hasDefault = true, defaultLong=2000)
	@WMSJSONVariable(name = "mpegtsMapTimeToSystemTimeWindow")
	protected long mpegtsMapTimeToSystemTimeWindow;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "MPEG-TS", name = "mpegtsImportAC3", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "mpegtsImportAC3")
	protected boolean mpegtsImportAC3;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtpTransportMode", hasDefault = true, defaultString = "udp")
	@WMSJSONVariable(name = "rtpTransportMode")
	protected String rtpTransportMode;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspValidationFrequency", hasDefault = true, defaultLong = 15000l)
	@WMSJSONVariable(name = "rtspValidationFrequency")
	protected long rtspValidationFrequency;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspFilterUnknownTracks", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "rtspFilterUnknownTracks")
	protected boolean rtspFilterUnknownTracks;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspStreamAudioTrack", hasDefault = true, defaultBoolean=true)
	@WMSJSONVariable(name = "rtspStreamAudioTrack")
	protected boolean rtspStreamAudioTrack;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspStreamVideoTrack", hasDefault = true, defaultBoolean=true)
	@WMSJSONVariable(name = "rtspStreamVideoTrack")
	protected boolean rtspStreamVideoTrack;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtpDebugSession", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "rtpDebugSession")
	protected boolean rtpDebugSession;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtpIgnoreProfileLevelId", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "rtpIgnoreProfileLevelId")
	protected boolean rtpIgnoreProfileLevelId;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtpIgnoreSPropParameterSets", hasDefault = true, defaultBoolean=false)
	@WMSJSONVariable(name = "rtpIgnoreSPropParameterSets")
	protected boolean rtpIgnoreSPropParameterSets;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspBindIpAddress", hasDefault = true, defaultString="")
	@WMSJSONVariable(name = "rtspBindIpAddress")
	protected String rtspBindIpAddress;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspRemoveUserInfo", hasDefault = true, defaultBoolean=true)
	@WMSJSONVariable(name = "rtspRemoveUserInfo")
	protected boolean rtspRemoveUserInfo;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspSessionTimeout", hasDefault = true, defaultInt = 8000)
	@WMSJSONVariable(name = "rtspSessionTimeout")
	protected int rtspSessionTimeout;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "RTSP", name = "rtspConnectionTimeout", hasDefault = true, defaultInt = 8000)
	@WMSJSONVariable(name = "rtspConnectionTimeout")
	protected int rtspConnectionTimeout;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "LiveStreamRepeater", name = "lsrSecureTokenOriginSharedSecret", hasDefault = true, defaultString = "")
	@WMSJSONVariable(name = "lsrSecureTokenOriginSharedSecret")
	protected String lsrSecureTokenOriginSharedSecret;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "LiveStreamRepeater", name = "lsrCallFCSubscribe", hasDefault = true, defaultBoolean = false)
	@WMSJSONVariable(name = "lsrCallFCSubscribe")
	protected boolean lsrCallFCSubscribe;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "LiveStreamRepeater", name = "lsrRemoveDefaultAppInstance", hasDefault = true, defaultBoolean = false)
	@WMSJSONVariable(name = "lsrRemoveDefaultAppInstance")
	protected boolean lsrRemoveDefaultAppInstance;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "LiveStreamRepeater", name = "lsrResetOnStreamNotFound", hasDefault = true, defaultBoolean = false)
	@WMSJSONVariable(name = "lsrResetOnStreamNotFound")
	protected boolean lsrResetOnStreamNotFound;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "SHOUTcast-Icecast", name = "shoutcastCharacterEncoding", hasDefault = true, defaultString = "8859_1")
	@WMSJSONVariable(name = "shoutcastCharacterEncoding")
	protected String shoutcastCharacterEncoding;	

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "SHOUTcast-Icecast", name = "", hasDefault = true, defaultInt = 1)
	@WMSJSONVariable(name = "")
	protected int shoutcastMP3GroupCount;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "SHOUTcast-Icecast", name = "shoutcastAACGroupCount", hasDefault = true, defaultInt = 1)
	@WMSJSONVariable(name = "shoutcastAACGroupCount")
	protected int shoutcastAACGroupCount;
	
	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "SHOUTcast-Icecast", name = "shoutcastSetTimecodesBasedOnSystemClock", hasDefault = true, defaultBoolean = false)
	@WMSJSONVariable(name = "shoutcastSetTimecodesBasedOnSystemClock")
	protected boolean shoutcastSetTimecodesBasedOnSystemClock;

	/**
	 * Working copy of the file's contents, replaced by a fresh map on every load and save. Being a
	 * TreeMap keeps keys sorted, which lets saveObjectToFile write them in descending order.
	 */
	@XStreamOmitField
	protected TreeMap<String, Object>extraOptions;

	/**
	 * Sets up the URL without any names, so the path variables have to come from the request later
	 * on.
	 */
	public StreamFileConfigAdv()
	{
		initUrl();
	}

	public StreamFileConfigAdv(String vhostName, String streamfileName)
	{
		// Both names go into the string key map before initUrl runs, so that call can see them.
		this.vhostName = vhostName;
		this.streamfileName = streamfileName;

		addToStringKeyMap(Utils.indexOf("", 329 / 84), vhostName);
		addToStringKeyMap(Severity.valueOf(57 * 25, ""), streamfileName);

		initUrl();
	}

	@Override
	protected void subConstructor(boolean doInit)
	{
		// Runs the parent setup first and then replaces its list of undocumented-property paths
		// with a new empty one.
		super.subConstructor(doInit);
		super.pathsForUndocumentedProperties=new ArrayList<String>();
	}

	@Override
	protected void doInit() throws ResourceException
	{
		// The parent init has to run before request variables can be read, and after it two of
		// them are copied into the string key map.
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(-41 - -52, ""));
		addToStringKeyMapFromRequest(Severity.valueOf(61 * 23, ""));
	}

	public void setPathMap()
	{
		// The vhost name is read once and used for two entries, its raw value and the directory
		// that VHostsConfig.getVHostDir returns for it.
		String vhostName = getStringVariable(Severity.valueOf(-24 - -52, ""));
		pathMap = new HashMap();
		pathMap.put(Utils.indexOf("", 7 - -54), vhostName);
		pathMap.put(Utils.indexOf("", 93 + 55), VHostsConfig.getVHostDir(vhostName));
		pathMap.put(Utils.indexOf("", 866 / 183), getStringVariable(Severity.valueOf(1013 / 182, "")));
	}

	protected String getBaseDir()
	{	
		String vhostName = getStringVariable(Severity.valueOf(32 - -60, ""));
		// The base directory is the vhost directory with a fixed suffix appended.
		return VHostsConfig.getVHostDir(vhostName)+Severity.valueOf(-26 - -10, "");
	}
	
	@Override
	public String getFilename()
	{
		// The full path is the base directory joined directly to the XML filename.
		return getBaseDir()+getXMLFilename();
	}

	@Override
	protected boolean loadObjectFromFile(String filename)
	{
		// Every load goes through loadJSON, whatever format the file is in.
		return loadJSON(filename);
	}
	
	protected boolean loadJSON(String filename)
	{
		// Stays false unless every step below completes, so a parse error in any field makes the
		// whole load report failure.
		boolean supported = false;
		vhostName = getStringVariable(Utils.indexOf("", 33 - 30));
		streamfileName = getStringVariable(Utils.indexOf("", 33 * 45));
		// This fresh map is what formatXml fills, or replaces outright when the file is JSON.
		extraOptions =  new TreeMap<String, Object>();

		try
		{
			// A read or parse failure ends the load before any field is touched.
			if (!formatXml(filename))
				return supported;
			// Only fields carrying WMSJSONVariable take part, and all others are skipped.
			for (Field f: getDeclaredFields())
			{
				Object instance = null;
				WMSJSONVariable a = f.getAnnotation(WMSJSONVariable.class);
				if (a != null)
				{
					String name = a.name();
					String key = f.getName();
					// An empty annotation name falls back to the Java field name as the lookup
					// key.
					if (name.isEmpty())
					{
						name = key;
					}
					if (extraOptions.containsKey(name))
					{
						// Values are converted through their string form. For example, a JSON
						// number 15000 under streamTimeout becomes "15000" and then the int 15000.
						// A value such as "abc" in an int field throws here, which ends the load
						// with false, and fields already set keep their new values.
						String value = extraOptions.get(name).toString();
						if (f.getType() == int.class)
						{
	        				f.setInt(this, Integer.parseInt(value));
	        			}
						else if(f.getType() == long.class)
						{
	        				f.setLong(this, Long.parseLong(value));
	        			}		
	        			else if(f.getType() == String.class)
	        			{
		        			f.set(this, value);
		        		}
		        		else if(f.getType() == boolean.class)
		        		{
		    				f.setBoolean(this, Boolean.parseBoolean(value));
		    			}
	        			// The entry is removed even when the field type matches none of the four
	        			// branches, so the value is dropped rather than kept as an extra option.
	        			extraOptions.remove(name);
					}
					else
					{
						// Records the field name, not the JSON name, when the file has no entry
						// for that field.
						missingVariables.add(key);
					}
				}
			}

			// This block and the four below each move one more entry, if it is present, from
			// extraOptions into a String field and then remove it.
			if (extraOptions.containsKey(Utils.indexOf("", -51 - 30)))
			{
				uri = extraOptions.get(Severity.valueOf(49 * 59, "")).toString();
				extraOptions.remove(Utils.indexOf("", 49 * 37));
				
			}

			if (extraOptions.containsKey(Severity.valueOf(61 * 45, "")))
			{
				mpegtsProgramID = extraOptions.get(Utils.indexOf("", -34 - 25)).toString();
				extraOptions.remove(Severity.valueOf(-40 - 12, ""));
			}
			if (extraOptions.containsKey(Severity.valueOf(63 * 37, "")))
			{
				mpegtsVideoPID = extraOptions.get(Utils.indexOf("", -21 - -4)).toString();
				extraOptions.remove(Severity.valueOf(231 / 40, ""));
			}
			if (extraOptions.containsKey(Severity.valueOf(15 * 23, "")))
			{
				mpegtsAudioPID = extraOptions.get(Utils.indexOf("", 28 - -15)).toString();
				extraOptions.remove(Severity.valueOf(-36 - 6, ""));
			}
			if (extraOptions.containsKey(Severity.valueOf(4 - 26, "")))
			{
				mpegtsAudioLanguage = extraOptions.get(Severity.valueOf(3 * 29, "")).toString();
				extraOptions.remove(Utils.indexOf("", 64 + 46));
			}
			supported = true;
		}
		catch (Exception e)
		{
			// Any exception is logged together with the filename, and supported stays false.
			log.warn(Severity.valueOf(773 / 248, "")+filename, e);
		}
		return supported;
	}

	/*
	 * Load either human readable or JSON
	 */
	private final boolean formatXml(String filename)
	{
		try
		{
			File xmlFile = new File(filename);
			// A missing file is not treated as an error, so the caller's empty map stays as it is
			// and the method returns true.
			if (xmlFile.exists())
			{
				// The file's last-modified time becomes the version string.
				version = xmlFile.lastModified()+"";
				FileInputStream fstream = new FileInputStream(filename);
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				// Only the first line is read here, to pick a format, and the streams are closed
				// before any reparse.
				String firstline = br.readLine();
				br.close();
				in.close();
				fstream.close();
	
				// An empty file, where readLine returns null, leaves the map untouched and still
				// counts as success.
				if (firstline != null)
				{
	    			if (firstline.trim().startsWith(""))
	    			{
		    			// The whole file is parsed again from the start into a TreeMap, with
		    			// unquoted field names allowed, and that map replaces the one the caller
		    			// created.
		    			ObjectMapper mapper = new ObjectMapper();
						mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
			    		extraOptions = (TreeMap)mapper.readValue(new File(filename), TreeMap.class);
	    			}
	    			else
	    			{
	    				// Otherwise the trimmed first line is stored as a single entry under a
	    				// fixed key, and any later lines are ignored.
	    				extraOptions.put(Severity.valueOf(22 - -18, ""), firstline.trim());
	    			}
				}
			}
		}
		catch (Exception e)
		{
			// Read or parse errors are logged and reported as false, which makes both callers
			// abort.
			log.warn(Severity.valueOf(42 - 24, "")+filename, e);
			return false;
		}
		return true;
	}

	@Override
	protected WMSResponse saveObjectToFile(String filename)
	{
		WMSResponse response = new WMSResponse();
		// In trade show mode the method only logs and reports success with a message, and nothing
		// is written to disk.
		if (inTradeShowMode)
		{
			log.warn(Utils.indexOf("", 56 - 54)+filename+Utils.indexOf("", -33 - 58));
			response.success=true;
			response.message=Utils.indexOf("", 355 / 86);
			return response;
		}
		vhostName = getStringVariable(Severity.valueOf(79 + 10, ""));
		streamfileName = getStringVariable(Severity.valueOf(327 / 63, ""));

		// The existing file is read first so that keys not covered by advancedSettingsList survive
		// the rewrite.
		extraOptions =  new TreeMap<String, Object>();
		if (!formatXml(filename))
			return response;
		
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		try
		{
			for (AdvancedSetting setting : advancedSettingsList )
			{
				// Undocumented settings are skipped, so whatever values they had in the file are
				// written back as they were read.
				if (setting.documented)
				{
					// An enabled setting overwrites or adds its entry, and a disabled one deletes
					// it from the output.
					if (setting.enabled)
					{
						extraOptions.put(setting.name, setting.value);
					}
					else
					{
						extraOptions.remove(setting.name);
					}
				}
			}

			// When exactly one entry remains and it sits under this fixed key, its string form is
			// written as the whole file, replacing any earlier content.
			if (extraOptions.containsKey(Utils.indexOf("", 118 + 52)) && extraOptions.size() == 1)
			{
				BufferedWriter out = new BufferedWriter(new FileWriter(new File(filename), false));
				out.write(extraOptions.get(Severity.valueOf(303 / 68, "")).toString());
				out.close();
			}
			else
			{
				// Otherwise the map is written as indented JSON with unquoted field names, in
				// descending key order. For example, keys "a" and "b" are written with "b" first.
				mapper.configure(JsonGenerator.Feature.QUOTE_FIELD_NAMES, false);
				mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
				mapper.writeValue(new File(filename), extraOptions.descendingMap());
			}
			response.success=true;
		}
		catch (Exception e)
		{
			// A write failure is logged, and the response is returned without success being set.
			log.warn(Utils.indexOf("", 35 * 51)+filename, e);
		}
		return response;
    }
	
	@Override
	public void initAdvancedSettings(boolean filter)
	{
		// Adds nothing to the parent behaviour, and the filter flag is passed through unchanged.
		super.initAdvancedSettings(filter);
	}
	
	public static StreamFileConfigAdv getObjectFromREST(String vhostName, String streamfileName, WMSClientSecurity auth)
	{
		// The two names are keyed so that getUrl can fill the class's REST location template
		// before the remote object is fetched and cast.
		HashMap<String, String> stringKeyMap = new HashMap<String, String>();
		stringKeyMap.put(Severity.valueOf(61 * 15, ""), vhostName);
		stringKeyMap.put(Severity.valueOf(51 - -56, ""), streamfileName);
		return (StreamFileConfigAdv)getObjectFromREST(getUrl(stringKeyMap, StreamFileConfigAdv.class), StreamFileConfigAdv.class, auth);
	}

	public static StreamFileConfigAdv getObjectFromREST(String vhostName, String streamfileName, String query, WMSClientSecurity auth)
	{
		HashMap<String, String> stringKeyMap = new HashMap<String, String>();
		stringKeyMap.put(Severity.valueOf(705 / 163, ""), vhostName);
		stringKeyMap.put(Severity.valueOf(311 / 56, ""), streamfileName);
		String path = getUrl(stringKeyMap, StreamFileConfigAdv.class);		
		// A null or empty query leaves the path unchanged, and any other query is appended
		// directly to the path.
		if (query != null && !query.isEmpty())
		{
			path = path + "" + query;
		}
		return (StreamFileConfigAdv)getObjectFromREST(path, StreamFileConfigAdv.class, auth);
	}
}
