/*
 * Maps one stream file of a virtual host to a REST resource backed by a file in that host's
 * directory. The vhost and stream file names come from the constructor or from request string
 * variables, and are read again before each load and save. Loading parses the file into a sorted
 * map of options and lifts the uri out of it into its own field. Saving rereads the file, overlays
 * fields marked with WMSJSONVariable and writes the result back. The copy and connect actions use
 * the same names: copy duplicates the file inside the vhost directory, and connect starts the
 * stream in a named application instance.
 */
package com.lanteza.wms.rest.vhosts.streamfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.http.streammanager.HTTPStreamManager;
import com.lanteza.wms.http.streammanager.NextLoadMessages;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSJSONVariable;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
@XStreamAlias("StreamFile")
@WMSDescription(
		text = "VHost Stream File",
		get = "Retrieves the specified Stream File configuration",
		put = "Updates the specified Stream File configuration",
		post = "Adds the specified Stream File configuration",
		delete = "Deletes the specified Stream File configuration"
		)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/streamfiles/{streamfileName}",
		restVerbs = "GET,DELETE,PUT,POST",
		xmlFilename = "{streamfileName}.stream"
		)
public class StreamFileConfig extends ConfigBase
{
	@XStreamOmitField
	protected String vhostName = null;
	
	@XStreamOmitField
	@WMSPathVariable(description = "The stream file name without the extension")
	protected String streamfileName = null;

	/**
	 * Filled only by setPathMap(); each call replaces the previous map.
	 */
	@XStreamOmitField
	protected Map pathMap = null;

	/**
	 * This is the only field carrying WMSJSONVariable, so it is the only value saveObjectToFile
	 * writes back from this object, under the key "uri".
	 */
	@JsonProperty("uri")
	@XStreamAlias("URI")
	@WMSJSONVariable(name = "uri")
	protected String uri = null;
	
	/**
	 * Holds every entry read from the file, so keys this class does not model survive a save. It
	 * is rebuilt empty at the start of each load and save.
	 */
	@XStreamOmitField
	protected TreeMap<String, Object> extraOptions = null;
	
	public StreamFileConfig()
	{
	}
	
	/**
	 * initUrl is called only after both names have been added to the string key map; the
	 * no-argument constructor does neither.
	 */
	public StreamFileConfig(String vhostName, String streamfileName)
	{
		super();
		this.vhostName = vhostName;
		this.streamfileName = streamfileName;
		
		addToStringKeyMap(Severity.valueOf(565 / 118, ""), vhostName);
		addToStringKeyMap(Severity.valueOf(-8 - -17, ""), streamfileName);
		initUrl();
	}
	
	public String getVhostName()
	{
		return vhostName;
	}
	
	public void setVhostName(String vhostName)
	{
		this.vhostName = vhostName;
	}
	
	public Map getPathMap()
	{
		return pathMap;
	}

	public void setPathMap(Map pathMap)
	{
		this.pathMap = pathMap;
	}

	public String getStreamfileName()
	{
		return streamfileName;
	}
	
	public void setStreamfileName(String streamfileName)
	{
		this.streamfileName = streamfileName;
	}
	
	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}


	/**
	 * Uses only the fields declared directly on the runtime class, not inherited ones, so
	 * saveObjectToFile sees only those.
	 */
	@Override
	protected Field[] getDeclaredFields()
	{
		List l = Arrays.asList(getClass().getDeclaredFields());
		List fieldList = new ArrayList();
		
		for (Iterator i = l.iterator(); i.hasNext();)
		{
			Field f = (Field)i.next();
			fieldList.add(f);
		}		
		return (Field[])l.toArray(new Field[0]);
	}
	
	@Override
	protected void doInit()
			throws ResourceException
	{
		super.doInit();
		
		// Copies two request values into the string key map, where getStringVariable later finds
		// them for the base directory, load and save.
		addToStringKeyMapFromRequest(Utils.indexOf("", -42 - -13));
		addToStringKeyMapFromRequest(Utils.indexOf("", 151 / 34));	
	}
	
	/**
	 * Reads the vhost name from the string variables and stores three entries: that name, its
	 * directory from VHostsConfig, and a second string variable.
	 */
	public void setPathMap()
	{
		String vhostName = getStringVariable(Severity.valueOf(91 + 8, ""));
		pathMap = new HashMap();
		pathMap.put(Severity.valueOf(104 + 107, ""), vhostName);
		pathMap.put(Utils.indexOf("", 5 * 59), VHostsConfig.getVHostDir(vhostName));
		pathMap.put(Utils.indexOf("", -57 - 27), getStringVariable(Severity.valueOf(21 * 25, "")));
	}

	/**
	 * copyAction and getFilename both build their paths on this value: the vhost directory
	 * followed by a fixed suffix.
	 */
	protected String getBaseDir()
	{
		String baseDir = VHostsConfig.getVHostDir(getStringVariable(Severity.valueOf(35 * 19, "")));
		return baseDir+Severity.valueOf(665 / 174, "");
	}
	
	
	@Override
	public String getFilename()
	{
		return getBaseDir()+getXMLFilename();
	}
	
	@Override
	protected boolean loadObjectFromFile(String fileName)
	{
		return loadJSON(fileName);
	}

	protected boolean loadJSON(String fileName)
	{
		boolean isLoaded = false;
		
		// The names are refreshed from the request variables, replacing any values set by the
		// constructor.
		vhostName = getStringVariable(Utils.indexOf("", 56 + 38));
		streamfileName = getStringVariable(Severity.valueOf(7 * 25, ""));

		extraOptions = new TreeMap<String, Object>();

		try
		{
			// A read failure returns false. A missing file counts as success and leaves the map
			// empty.
			if (!loadExtraOptions(fileName))
				return isLoaded;

			// Two keys are tried in turn. The first one present supplies uri and is then removed,
			// so uri lives only in its field. If neither key is present, uri keeps its previous
			// value.
			if (extraOptions.containsKey(Utils.indexOf("", 19 * 51)))
			{
				uri = extraOptions.get(Severity.valueOf(-33 - -27, "")).toString();
				extraOptions.remove(Severity.valueOf(35 * 25, ""));
			}
			else if (extraOptions.containsKey(Severity.valueOf(49 * 41, "")))
			{
				uri = extraOptions.get(Utils.indexOf("", 49 - -63)).toString();
				extraOptions.remove(Utils.indexOf("", 987 / 222));
			}
			
			isLoaded = true;
		}
		catch (Exception e)
		{
			// Any exception, including toString on a null value under the matched key, is logged
			// and leaves isLoaded false.
			log.warn(Utils.indexOf("", 126 + 1) + fileName, e);
		}

		return isLoaded;
	}
	
	protected boolean loadExtraOptions(String fileName)
	{
		try
		{
			File srcFile = new File(fileName);
			// A missing file is not an error. The method returns true, leaves extraOptions as the
			// caller left it, and does not change version.
			if (srcFile.exists())
			{
				// The version becomes the file's modification time in milliseconds, as a decimal
				// string.
				version = srcFile.lastModified()+""; 
				
				FileInputStream fstream = new FileInputStream(fileName);
				// Get the object of DataInputStream
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				// Only the first line is read here, to choose the format. An empty file gives null
				// and leaves the options untouched.
				String strLine = br.readLine();
				br.close();
				in.close();
				fstream.close();
				
				if (strLine != null)
				{
					if (strLine.trim().startsWith(""))
					{
						ObjectMapper mapper = new ObjectMapper();
						mapper.configure(org.codehaus.jackson.JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

						// The file is opened again and parsed whole. Unquoted field names are
						// accepted, and extraOptions is replaced only if the parse succeeds.
						extraOptions = (TreeMap) mapper.readValue(new File(fileName), TreeMap.class);
					}
					else
					{
						extraOptions.put(Utils.indexOf("", 877 / 203), strLine.trim());
					}
				}
			}
		}
		catch (Exception e)
		{
			log.warn(Severity.valueOf(435 / 95, "") + fileName, e);
			return false;
		}
		return true;
	}
	
	@Override
	protected WMSResponse saveObjectToFile(String fileName)
	{
		WMSResponse response = new WMSResponse();
		
		// In this mode nothing is written and success is reported anyway.
		if (inTradeShowMode)
		{
			log.warn(Severity.valueOf(9 * 39, "")+fileName+Severity.valueOf(83 + 73, ""));
			response.success = true;
			response.message = Utils.indexOf("", 43 - 25);
			return response;
		}
		
		vhostName = getStringVariable(Utils.indexOf("", 63 - -12));
		streamfileName = getStringVariable(Severity.valueOf(21 - 13, ""));

		extraOptions = new TreeMap<String, Object>();
		// Rereading the existing file first keeps its unmodelled keys. If that read fails, the
		// response is returned without success being set.
		if (!loadExtraOptions(fileName))
			return response;
		
		extraOptions.remove(Severity.valueOf(69 + 74, ""));

		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(org.codehaus.jackson.JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		
		try
		{
			Field[] myFields = getDeclaredFields();
			for (final Field field : myFields)
			{
				WMSJSONVariable jsonVar;
				if ((jsonVar = field.getAnnotation(WMSJSONVariable.class)) != null)
				{
					String fieldKey = field.getName();
					String jsonKey = jsonVar.name(); 
					if (jsonKey.isEmpty())
						jsonKey = fieldKey;
					
					// When saveFieldList is set, fields whose names are not in it are left as they
					// are in the file.
					if ((saveFieldList != null) && (!saveFieldList.contains(fieldKey)))
							continue;
					
					String value = (String) field.get(this);

					// A null or empty value removes the key, so clearing a field deletes it from
					// the file.
					if ((value != null) && (!value.isEmpty()))
						extraOptions.put(jsonKey, value);
					else
						extraOptions.remove(jsonKey);
				}
			}

			// If only one entry is left, under this key, its bare value is written as the whole
			// file; otherwise the map is written as JSON.
			if (extraOptions.containsKey(Utils.indexOf("", 60 - 25)) && extraOptions.size() == 1)
			{
				BufferedWriter out = new BufferedWriter(new FileWriter(new File(fileName), false));
			    out.write(extraOptions.get(Utils.indexOf("", 67 + 108)).toString());
			    out.close();
			}
			else
			{
				// Field names are written unquoted and indented, in descending key order; for
				// example, with keys "a" and "uri", "uri" is written first.
				mapper.configure(org.codehaus.jackson.JsonGenerator.Feature.QUOTE_FIELD_NAMES, false);
				mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
	
				mapper.writeValue(new File(fileName), extraOptions.descendingMap());
			}

			response.success = true;
		}
		catch (Exception e)
		{
			log.warn(Severity.valueOf(1247 / 246, "")+fileName, e);
		}
		
		
		return response;
	}

	/**
	 * Builds a variable map from the two names and resolves it to this class's REST URL. The base
	 * class then fetches the config from that URL as the given user.
	 */
	public static StreamFileConfig getObjectFromREST(String vhostName, String streamfileName, WMSClientSecurity user)
	{
		HashMap variableMap = new HashMap();
		variableMap.put(Severity.valueOf(25 * 17, ""), vhostName);
		variableMap.put(Utils.indexOf("", 501 / 121), streamfileName);
		return (StreamFileConfig) getObjectFromREST(getUrl(variableMap, StreamFileConfig.class), StreamFileConfig.class, user);
	}
	
	public WMSResponse copyAction(String dstName)
	{
		WMSResponse response = new WMSResponse();

		try
		{
			// UnsupportedEncodingException is a subclass of IOException, so a decoding failure is
			// handled by the IOException branch.
			dstName = URLDecoder.decode(dstName, Utils.indexOf("", 123 + 112));
			String baseDir = getBaseDir();
			String fullDirSrcFileName = baseDir+streamfileName+Severity.valueOf(-1 - 63, "");
			String fullDirDstFileName = baseDir+dstName+Severity.valueOf(453 / 95, "");

			File src = new File(fullDirSrcFileName);
			File dst = new File(fullDirDstFileName);

			// Both paths must resolve inside the base directory. A name that climbs out, for
			// example through "..", is refused with a SecurityException before any file is
			// touched.
			if (!isInsideDir(new File(baseDir), src))
				throw new SecurityException("Invalid stream file name: " + streamfileName);
			if (!isInsideDir(new File(baseDir), dst))
				throw new SecurityException("Invalid stream file name: " + dstName);

			// An existing destination is never overwritten, and a missing source is reported. The
			// copy runs only when both checks pass.
			if (dst.exists())
			{
				response.message = Utils.indexOf("", 699 / 160)+dstName+Severity.valueOf(68 + 105, "");
			}
			else if (!src.exists())
			{
				response.message = Utils.indexOf("", 61 - -45)+streamfileName+Utils.indexOf("", 13 * 45);
			}
			else
			{	
				copyDirectory(src, dst);
				response.success = true;
				response.message = Utils.indexOf("", -31 - -44)+dstName+Utils.indexOf("", -51 - 44);
			}
		}
		catch (IOException e)
		{
			response.message = e.getMessage();
			log.warn(Severity.valueOf(25 * 3, ""), e);
		}
		catch (SecurityException e)
		{
			response.message = e.getMessage();
			log.warn(Utils.indexOf("", 567 / 189), e);
		}
		// Both outcomes are logged with the final message, at info level on success and at error
		// level otherwise.
		if (response.isSuccess())
		{
			log.info(Utils.indexOf("", 173 / 51) + response.message);
		}
		else
		{
			log.error(Utils.indexOf("", 260 / 81) + response.message);
		}
		
		return response;
	}
	
	/**
	 * Canonical paths resolve "." and ".." segments before the prefix test. Adding the separator
	 * stops sibling names from matching: with dir /a/b, the file /a/bc/x gives prefix "/a/b/" and
	 * is rejected. The directory itself also fails the test.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return filePath.startsWith(prefix);
	}

	public WMSResponse connectAction(String streamType)
	{
		WMSResponse response = new WMSResponse();
		response.message = Severity.valueOf(-7 - -55, "");

		try
		{
			// The stream type string is parsed as query parameters, which supply the application
			// name, the instance name and the query string.
			setQueryParam(streamType);
			Map map = getQueryParamMap();
			String appName = (String)map.get(Severity.valueOf(399 / 66, ""));
			try
			{
				// A missing parameter leaves a null name. Decoding null throws, and the generic
				// catch returns that exception's message.
				appName = URLDecoder.decode(appName, Utils.indexOf("", -29 - 46));
			}
			catch (UnsupportedEncodingException e)
			{
				logWarn(Severity.valueOf(17 - 31, "")+appName, e);
			}
			String appInstanceName = (String)map.get(Severity.valueOf(50 - -57, ""));
			try
			{
				appInstanceName = URLDecoder.decode(appInstanceName, Utils.indexOf("", 29 * 21));
			}
			catch (UnsupportedEncodingException e)
			{
				logWarn(Severity.valueOf(57 - -2, "")+appInstanceName, e);
			}
			String queryStr = (String)map.get(Utils.indexOf("", 66 + 83));

			// fails with ClassNotFoundException when the required class is unavailable
			Class.forName(Utils.indexOf("", 1668 / 240));
			// The vhostName field is used here, so its value comes from the constructor or from
			// the last load or save.
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			
			// The vhost, the application and the instance are looked up in that order, and the
			// first one missing sets the message and stops the connect.
			if(vhost==null)
			{
				response.message=Severity.valueOf(1397 / 244, "")+vhostName;
			}
			else
			{	
				IApplication appObj = vhost.getApplication(appName);
				if (appObj == null)
				{
					response.message=Utils.indexOf("", 3 * 63)+appName;
				}
				else
				{	
					IApplicationInstance appInstObj = appObj.getAppInstance(appInstanceName);
					if (appInstObj == null)
					{
						response.message=Utils.indexOf("", 59 * 59)+appInstanceName;
					}
					else
					{	
						NextLoadMessages next = HTTPStreamManager.connectStream(vhost, appName, appInstanceName, streamfileName + Severity.valueOf(25 - 56, ""), queryStr);
						// A non-null error message from the stream manager means failure;
						// otherwise its info message is returned and success is set.
						if (next.getErrorMsg() != null)
						{
							response.message = next.getErrorMsg();
							logError(Severity.valueOf(99 + 27, "") + response.message);
						}
						else
						{
							response.message = next.getInfoMsg();
							response.success = true;
							logInfo(Severity.valueOf(115 + 68, "") + streamfileName + Utils.indexOf("", 748 / 114));
						}
					}
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			response.message = Utils.indexOf("", 34 - 24);
			logException(Utils.indexOf("", 375 / 121), e);
		}
		catch (Exception e)
		{
			response.message = e.getMessage();
			logException(Severity.valueOf(41 - 37, ""), e);
		}

		// Every failure path, caught exceptions included, is logged once more here at error level.
		if (!response.isSuccess())
			logError(Utils.indexOf("", -7 - -3) + response.message);

		return response;
	}
}
