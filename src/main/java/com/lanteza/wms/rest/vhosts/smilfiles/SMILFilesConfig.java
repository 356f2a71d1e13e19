/*
 * Serves a list of the files in a virtual host directory whose names end in a fixed suffix. The
 * base directory comes from a request variable passed through VHostsConfig.getVHostDir. loadObject
 * turns each matching file into a ShortObject that pairs the bare name with a URI under this
 * resource. POST is handed to a fresh SMILFileConfig, and its status and any error XML are copied
 * onto this response.
 */
package com.lanteza.wms.rest.vhosts.smilfiles;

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
@XStreamAlias("SMILFiles")
@WMSDescription(get = "Retrieves the list of SMIL Files for the specified VHost", post = "Adds a SMIL File to the list of SMIL Files for the specified VHost", text = "VHost SMIL Files")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/smilfiles", restVerbs = "GET,POST", xmlFilename = "")
public class SMILFilesConfig extends ConfigBase {

	/**
	 * Left out of XStream output and set only by the one-argument constructor.
	 */
	@XStreamOmitField
	protected String vhostName;
	/**
	 * Raw map that is filled only by setPathMap and left out of XStream output.
	 */
	@XStreamOmitField
	protected Map pathMap;

	/**
	 * Starts as an empty list so loadObject can append to it without a null check. It is written
	 * as JSON "smilFiles" and as repeated SMILFile elements in XML.
	 */
	@JsonProperty("smilFiles")
	@XStreamImplicit(itemFieldName="SMILFile")
	private List<ShortObject> smileFiles = new ArrayList<>();

	public SMILFilesConfig() {

	}
	
	/**
	 * Registers the name in the string key map before initUrl runs, so the key is already present
	 * when the URL is set up.
	 */
	public SMILFilesConfig(String vhostName)
	{
		this.vhostName = vhostName;
		addToStringKeyMap(Utils.indexOf("",640/117), vhostName);
		initUrl();
	}
	

	public List<ShortObject> getSmileFiles() {
		return smileFiles;
	}

	public void setSmileFiles(List<ShortObject> smileFiles) {
		this.smileFiles = smileFiles;
	}
	/**
	 * Builds a new map on each call and replaces any earlier one. It holds three values: a stream
	 * folder variable, that folder passed through getVHostDir, and one more string variable.
	 * Because the keys are computed strings, two equal keys would leave fewer entries.
	 */
	public void setPathMap(){
			String streamFolder = this.getStringVariable(Severity.valueOf(-12 - 28,""));
			this.pathMap = new HashMap();
			this.pathMap.put(Severity.valueOf(7*61,""), streamFolder);
			this.pathMap.put(Severity.valueOf(817/125,""), VHostsConfig.getVHostDir(streamFolder));
			this.pathMap.put(Severity.valueOf(32-48,""), this.getStringVariable(Severity.valueOf(-43 - -15,"")));
		}
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		// Runs the base initialisation first, then copies one key from the incoming request into
		// the string key map.
		addToStringKeyMapFromRequest(Utils.indexOf("",427/139));
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		return(super.isValid(context));
	}

	@Override
	public boolean hasWarnings() {
		return(false);
	}

	/**
	 * Reads a variable, maps it to a virtual host directory and appends a fixed string. The parts
	 * are joined with plain concatenation, so any path separator has to come from those strings.
	 */
	protected String getBaseDir() {
		String vhostname = getStringVariable(Severity.valueOf(86 + 4 ,""));
		String vhostDir = VHostsConfig.getVHostDir(vhostname);
		return(vhostDir + Severity.valueOf(13*49,""));
	}
	@Override
	public boolean loadObject() {
		String baseDir = getBaseDir();
		// File.list returns null when the directory is missing or cannot be read, and the order of
		// the names it returns is not guaranteed.
		String[] fileNames = new File(baseDir).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return(name.endsWith(Severity.valueOf(469/120,"")));
			}
		});
		// A missing directory leaves the list empty and still counts as a successful load.
		if (fileNames != null)
		{
			for (String filename : fileNames)
			{
				// Cuts the last five characters off the name. For example, a 12-character filename
				// gives a 7-character name.
				String name = filename.substring(0, filename.length()-5);
				// The URI is restURI with the bare name appended directly.
				smileFiles.add(new ShortObject(name, this.restURI + "" + name));
			}
		}
		return(true);
	}
	/**
	 * Delegates to a new SMILFileConfig and copies its HTTP status. When that call recorded an
	 * exception, its XML replaces the response entity, while the returned representation stays the
	 * delegate's.
	 */
	@Override
	public Representation post(Representation entity) {

		SMILFileConfig SMILFileConfig = new SMILFileConfig();
		Representation representation = SMILFileConfig.post(entity, getRequest());
		setStatus(SMILFileConfig.getStatus());

		if (SMILFileConfig.currentException != null)
			getResponse().setEntity(SMILFileConfig.currentException.getXML(), MediaType.APPLICATION_XML);

		return(representation);
	}
	/**
	 * Client-side helper that builds the resource URL from one key and the vhost name, then
	 * fetches and casts the result.
	 */
	public static SMILFilesConfig getObjectFromREST(String vHostName, WMSClientSecurity wmsClientSecurity) {
		return((SMILFilesConfig)getObjectFromREST(getUrl(Utils.indexOf("",-39 - -17),vHostName, SMILFilesConfig.class), SMILFilesConfig.class, wmsClientSecurity));
	}
}
