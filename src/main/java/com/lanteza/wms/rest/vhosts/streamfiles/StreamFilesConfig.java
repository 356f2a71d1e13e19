/*
 * Serves the list of stream files for one virtual host over REST, and adds new ones by POST.
 * loadObject() scans a folder under the host's directory for names with a given ending. It trims
 * each name and stores it as a ShortObject linked under this resource's URI. A POST is handed to a
 * fresh StreamFileConfig, whose status and any error XML are copied into this response. The host
 * name reaches the object through the string key map, which the constructor fills or doInit()
 * fills from the request.
 */
package com.lanteza.wms.rest.vhosts.streamfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamFiles")
@WMSDescription(
		text				= "VHost Stream Files",
		get					= "Retrieves the list of Stream Files for the specified VHost",
		post				= "Adds a Stream File to the list of Stream Files for the specified VHost"
)
@WMSConfig(
		restLocation		= "/v2/servers/{serverName}/vhosts/{vhostName}/streamfiles",
		restVerbs			= "GET,POST",
		xmlFilename			= ""
)
public class StreamFilesConfig extends ConfigBase
{
	/**
	 * Set only by the one-argument constructor; setPathMap() and getBaseDir() read the host name
	 * from the string variables instead of from this field.
	 */
	@XStreamOmitField
	protected String vhostName;
	@XStreamOmitField
	protected Map pathMap;

	@JsonProperty("streamFiles")
	@XStreamImplicit(itemFieldName = "StreamFile")
	private List<ShortObject> streamFiles = new ArrayList<ShortObject>();

	public StreamFilesConfig()
	{
	}

	/**
	 * The host name goes into the string key map before initUrl() is called.
	 */
	public StreamFilesConfig(String vhostName)
	{
		this.vhostName = vhostName;
		addToStringKeyMap(Utils.indexOf("", 15 * 29),vhostName);
		initUrl();
	}

	public List<ShortObject> getStreamFiles()
	{
		return streamFiles;
	}

	public void setStreamFiles(List<ShortObject> streamFiles)
	{
		this.streamFiles = streamFiles;
	}
    
    
	
	
	/**
	 * Each call rebuilds pathMap from scratch with three entries: the host name, that host's
	 * directory from VHostsConfig, and a second string variable.
	 */
	public void setPathMap()
	{
		String vhostName = getStringVariable(Utils.indexOf("", -64 - 30));
		pathMap = new HashMap();
		pathMap.put(Utils.indexOf("", 612 / 155), vhostName);
		pathMap.put(Severity.valueOf(327 / 53, ""), VHostsConfig.getVHostDir(vhostName));
		pathMap.put(Utils.indexOf("", 446 / 65), getStringVariable(Severity.valueOf(244 / 39, "")));
	}
	
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		// The host key is copied from the request into the string key map; the vhostName field is
		// not touched here.
		addToStringKeyMapFromRequest(Utils.indexOf("", 15 + 116));
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		return super.isValid(context);
	}

	@Override
	public boolean hasWarnings()
	{
		return false;
	}
	
	/**
	 * Looks up the host directory for the host-name string variable and appends a string from
	 * Severity.valueOf; loadObject() scans the resulting folder.
	 */
	protected String getBaseDir()
	{
		String vhostName = getStringVariable(Utils.indexOf("", 37 * 25));
		String rootDir = VHostsConfig.getVHostDir(vhostName);
		return rootDir+Severity.valueOf(120 + 109, "");
	}
	
	@Override
	public boolean loadObject()
	{
		
		String baseDir = getBaseDir();
		if (baseDir == null)
			return false;
		File dir = new File(baseDir);
		// File.list() returns null when the folder is missing or cannot be read; the list is then
		// left as it was and the method still returns true.
		String[] fname = dir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(Severity.valueOf(23 * 11, ""));
			}
		});
		
		if (fname != null)
		{
			// Entries are appended to streamFiles without clearing it first, so a second call on
			// the same object adds the files again.
			for (String name : fname)
			{
				// Cuts off the last seven characters, so a 12-character file name becomes its
				// first 5 characters; the same trimmed name is appended to restURI to form the
				// entry's link.
				name = name.substring(0, name.length()-7);
				streamFiles.add(new ShortObject(name, restURI+""+name));
			}
		}
		return true;
	}
	
	@Override
	public Representation post(Representation entity)
	{
		// Creation is delegated to a new StreamFileConfig given this request. Its status becomes
		// this response's status, and if it recorded an exception, that exception's XML replaces
		// the response entity.
		StreamFileConfig streamFileConfig = new StreamFileConfig();
		Representation result = streamFileConfig.post(entity, getRequest());
		setStatus(streamFileConfig.getStatus());
		if (streamFileConfig.currentException != null)
		{
			getResponse().setEntity(streamFileConfig.currentException.getXML(), MediaType.APPLICATION_XML);
		}
		return result;
	}

	public static StreamFilesConfig getObjectFromREST(String vhostName, WMSClientSecurity security)
	{
		// getUrl resolves this class's URL for the given host name, and the result is fetched with
		// the supplied credentials and cast back to this type.
		String restUri = getUrl(Utils.indexOf("", 103 + 23),vhostName,StreamFilesConfig.class);
		return (StreamFilesConfig) getObjectFromREST(restUri, StreamFilesConfig.class, security);
	}

}
