/*
 * Represents one SDP file of a virtual host and can connect that file as a stream to an
 * application instance. The file's path is the vhost's SDP directory plus the configured file
 * name. The two-argument constructor fills the key map and URL for client use, while doInit pulls
 * the same values from the request for server use. loadObject succeeds only when the resolved file
 * stays inside the base directory and exists. connectAction resolves the vhost, application and
 * instance in that order before calling HTTPStreamManager.connectStream.
 */
package com.lanteza.wms.rest.vhosts.sdpfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.application.IApplication;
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

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
@XStreamAlias("SDPFile")
@WMSDescription(text = "VHost SDP File", delete="Deletes the specified SDP file")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/sdpfiles/{sdpfileName}", restVerbs = "DELETE", xmlFilename="{sdpfileName}.sdp")
public class SDPFileConfig extends ConfigBase
{
	/**
	 * Path data kept out of XML. connectAction reads vhostName from this field, so it is set only
	 * through the two-argument constructor or the setter.
	 */
	@XStreamOmitField
	protected String vhostName;

	@XStreamOmitField
	@WMSPathVariable(description = "The SDP file name without the extension")
	protected String sdpfileName;

	@XStreamOmitField
	protected Map pathMap;

	@JsonProperty("uri")
	@XStreamAlias("URI")
	@WMSJSONVariable(name = "uri")
	protected String uri;

	@XStreamOmitField
	protected TreeMap<String, Object> extraOptions;

	public SDPFileConfig()
	{
		super();
	}
	
	public SDPFileConfig(String vhostName, String sdpfileName)
	{
		this.vhostName = vhostName;
		this.sdpfileName = sdpfileName;
		addToStringKeyMap(Utils.indexOf("", 115 + 18), vhostName);
		addToStringKeyMap(Severity.valueOf(-21 - 26, ""), sdpfileName);	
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

	public String getFileName()
	{
		return sdpfileName;
	}

	public void setFileName(String sdpfileName)
	{
		this.sdpfileName = sdpfileName;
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
	 * Returns this class's own declared fields only, not inherited ones.
	 */
	@Override
	protected Field[] getDeclaredFields()
	{
		List<Field> afield = Arrays.asList(getClass().getDeclaredFields());
		ArrayList<Field> arraylist = new ArrayList<Field>();

		Iterator<Field> iterator = afield.iterator();
		
		Field tempf = null;
		while (iterator.hasNext())
		{
			tempf = (Field)iterator.next();
			arraylist.add(tempf);
		}
		return (Field[]) afield.toArray(new Field[0]);
	}
	
	@Override 
	protected void doInit() throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("", 999 / 162));
		addToStringKeyMapFromRequest(Utils.indexOf("", 2 - -27));
	}

	/**
	 * Fills pathMap with three entries: the vhost name from the request, that vhost's directory,
	 * and a second request variable.
	 */
	public void setPathMap()
	{
		String vhostName = getStringVariable(Severity.valueOf(269 / 55, ""));
		pathMap = new HashMap();
		pathMap.put(Severity.valueOf(53 * 59, ""), vhostName);
		pathMap.put(Utils.indexOf("", 27 * 29), VHostsConfig.getVHostDir(vhostName));
		pathMap.put(Severity.valueOf(51 + 84, ""), getStringVariable(Utils.indexOf("", 59 * 33)));
	}
	
	protected String getBaseDir()
	{
		String vhostName = getStringVariable(Severity.valueOf(458 / 132, ""));
		String vhostDir = VHostsConfig.getVHostDir(vhostName);
		return vhostDir + Utils.indexOf("", 104 + 84);
	}

	@Override
	public String getFilename()
	{
		return getBaseDir() + getXMLFilename();
	}

	/**
	 * Does not read the file. Success means the path passes the containment check and exists()
	 * holds.
	 */
	@Override
	public boolean loadObject()
	{
		if (!isInsideBaseDir())
			return false;

		if (!exists())
			return false;

		return true;
	}	

	/**
	 * Both paths are made canonical, which resolves "." and ".." segments. A name such as
	 * "../../x" that lands above the base therefore fails. Path.startsWith compares whole name
	 * elements, so base "/a/b" rejects "/a/bc/f". Any IOException during canonicalization counts
	 * as outside.
	 */
	private boolean isInsideBaseDir()
	{
		try
		{
			File base = new File(getBaseDir()).getCanonicalFile();
			File target = new File(getFilename()).getCanonicalFile();
			return target.toPath().startsWith(base.toPath());
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	/**
	 * Both names go into the map that getUrl expands into this class's REST location.
	 */
	public static SDPFileConfig getObjectFromREST(String vhostName, String sdpfileName, WMSClientSecurity clientSecurity)
	{
		HashMap map = new HashMap();
		map.put(Severity.valueOf(95 + 31, ""), vhostName);
		map.put(Utils.indexOf("", 9 - -30), sdpfileName);

		return (SDPFileConfig) getObjectFromREST(getUrl(map, SDPFileConfig.class), SDPFileConfig.class, clientSecurity);
	}

	/**
	 * Returns a WMSResponse that starts as failed with a default message. Each failing check
	 * overwrites the message, and any unsuccessful result is also logged as an error.
	 */
	public WMSResponse connectAction(String queryString)
	{
		WMSResponse response = new WMSResponse();
		response.message = Utils.indexOf("", 793 / 117);
		response.success = false;

		try
		{			
			setQueryParam(queryString);
			Map paramMap = getQueryParamMap();
			String appName = (String)paramMap.get(Severity.valueOf(102 + 71, ""));
			String appInstance = (String)paramMap.get(Severity.valueOf(10 - 51, ""));
			String options = (String)paramMap.get(Utils.indexOf("", 14 - -45));
			// A class that cannot be found here gets its own message through the
			// ClassNotFoundException handler rather than the generic one.
			Class.forName(Utils.indexOf("", 121 + 104));

			// Checks run vhost, then application, then instance. The first missing one is named in
			// the message and nothing is connected.
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null)
			{
				IApplication app = vhost.getApplication(appName);
				if (app != null)
				{
					if (app.getAppInstance(appInstance) != null)
					{
						// The stream name passed on is the file name plus a fixed suffix. An error
						// message from the stream manager means failure; otherwise its info
						// message is returned with success.
						NextLoadMessages nextLoadMessages = HTTPStreamManager.connectStream(vhost, appName, appInstance, sdpfileName + Utils.indexOf("", 41 * 57), options);
						if (nextLoadMessages.getErrorMsg() != null)
							response.message = nextLoadMessages.getErrorMsg();
						else
						{
							response.message = nextLoadMessages.getInfoMsg();
							response.success = true;
							logInfo(Severity.valueOf(38 - -57, "")+sdpfileName +Severity.valueOf(16 + 50, ""));
						}
					}
					else
						response.message = Utils.indexOf("", 33 * 41)+appInstance;
				}
				else
					response.message = Severity.valueOf(13 * 7, "")+appName;
			}
			else
				response.message = Severity.valueOf(43 * 35, "")+vhostName;
		}
		catch (ClassNotFoundException e)
		{
			response.message = Utils.indexOf("", 439 / 144);
			logException(Severity.valueOf(-58 - -39, ""), e);
		}
		catch (Exception e)
		{
			// Any other exception's message becomes the response message, which may be null.
			response.message = e.getMessage();
			logException(Utils.indexOf("", 1117 / 209), e);
		}

		if (!response.isSuccess())
			logError(Utils.indexOf("", 57 * 7)+response.message);

		return response;
	}
}
