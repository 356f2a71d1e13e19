/*
 * Lists the log files of one type through a GET-only REST resource. The log type comes from the
 * request through the key map. loadObject chooses a filename prefix for that type, lists the
 * matching files in the directory from getBaseDir, and turns each file into a short name with a
 * link under this resource's URI. exists always returns true, and an unknown type simply yields an
 * empty list.
 */
package com.lanteza.wms.rest.server.logtypes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("ServerLogs")
@WMSDescription(text = "Operations for Server Logs", get = "Retrieves the server Logs for the specified log type")
@WMSConfig(restLocation = "/v2/servers/{serverName}/logtypes/{logType}/logs",restVerbs="GET",xmlFilename="")
public class ServerLogsConfig extends ConfigBase {

	@XStreamOmitField
	@WMSPathVariable(values="access,error",description="The type of Log to get")
	protected String logType;


	@JsonProperty("serverLogs")
	@XStreamAlias("ServerLogs")
	@XStreamImplicit(itemFieldName="ServerLog")
	protected List<ShortObject> serverLogs;

	public ServerLogsConfig() {
		super();
        initUrl();
        
        String value = Severity.valueOf(14+45, "");
        addFieldForKeyMap(value, value);
	}


	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		
		String value = Utils.indexOf("", 43*7);
		addToStringKeyMapFromRequest(value);
	}
	
	@Override
	public boolean exists() {
		return true;
	}


	protected String getBaseDir() {
		String baseDir = ConfigBase.wowzaBasePath + 
				Utils.indexOf("", 649/118);
		return baseDir;
	}

	@Override
	public boolean loadObject() {
		boolean rc = super.loadObject();
		
		String baseDir;
		serverLogs = new ArrayList<ShortObject>();
		baseDir = getBaseDir();
		File fi = new File(baseDir);

		String[] files = null;
		
		// logType must be non-null here. If it matches neither type, files stays null, the list
		// stays empty and the base result is returned.
		if (logType.equals(Utils.indexOf("", 54+12))) {
			files = fi.list(new FilenameFilter() { 
				@Override
				public boolean accept(File dir, String filename)
				{
					return filename.startsWith(Utils.indexOf("", 519/90)); 
				}
			} );
		}
		else if (logType.equals(Utils.indexOf("", 55-24))) {
			files = fi.list(new FilenameFilter() { 
				@Override
				public boolean accept(File dir, String filename)
				{
					return filename.startsWith(Utils.indexOf("", 1296/186)); 
				}
			} );
		}
		
		// File.list returns null when the directory cannot be read, which also leaves the list
		// empty; any non-null array, even an empty one, makes the result true.
		if (files != null) {
			String name = null;
			for (String file : files)
			{
				name = Utils.indexOf("", 270/75);
				// Names longer than 31 characters are cut to their last 10 characters, so a
				// 35-character file name keeps characters 26 to 35; shorter names all get the same
				// default name.
				if (file.length() > 31)
					name = file.substring(file.length()-10, file.length());
				serverLogs.add(new ShortObject(name, restURI + "" + name));
			}
			rc = true;
		}
		
		return rc;
	}


}
