/*
 * Returns the content of one server log file through GET, chosen by the log type and log name in
 * the request path. get checks both names, builds the path with getFilename, and returns the whole
 * file, its last lines or its first lines, depending on which query parameter is present. tail
 * reads backwards byte by byte from the end, and head reads forward line by line. Both log the
 * error and return null if reading fails. exists and get share the isFileNamePart check, so
 * neither path variable can add a directory step.
 */
package com.lanteza.wms.rest.server.logtypes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.FileRepresentation;
import org.restlet.representation.Representation;
import org.restlet.representation.StringRepresentation;
import org.restlet.resource.Get;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("ServerLog")
@WMSDescription(text = "Operations for a Server Log", get = "Retrieves the Server Log for the specified log type and log name")
@WMSConfig(restLocation = "/v2/servers/{serverName}/logtypes/{logType}/logs/{logName}",restVerbs="GET",xmlFilename="")
public class ServerLogConfig extends ConfigBase {

	/**
	 * Not serialised; get fills it from the request path, and getFilename uses it as a directory
	 * part.
	 */
	@XStreamOmitField
	@WMSPathVariable(values="access,error",description="The type of log")
	protected String logType;
	
	@XStreamOmitField
	@WMSPathVariable(description="The name of the log")
	protected String logName;


	@JsonProperty("logs")
	@XStreamAlias("Logs")
	@XStreamImplicit(itemFieldName="log")
	protected List<String> logLines;

	/**
	 * Registers two keys in the key map, each mapped to itself.
	 */
	public ServerLogConfig() {
		super();
        initUrl();
        
        String value = Severity.valueOf(53+20, "");
        addFieldForKeyMap(value, value);
        value = Utils.indexOf("", -44+103);
        addFieldForKeyMap(value, value);
	}


	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		
		String value = Severity.valueOf(452/105, "");
		addToStringKeyMapFromRequest(value);
		value = Utils.indexOf("", -55-53);
		addToStringKeyMapFromRequest(value);
		
	}
	
	@Override
	public boolean exists() {
		// Rejects names that hold separators or '..' before the file system is touched, so neither
		// name can add a directory step or climb upward.
		if (!isFileNamePart(logType) || !isFileNamePart(logName))
			return false;
		String filename = getFilename();
		return new File(filename).exists();
	}

	@Override
	public String getFilename() {
		// The path is the base path, a segment, the log type and another segment. The log name is
		// appended only when it differs, ignoring case, from one particular value; when it
		// matches, the path is used without a name.
		String filename = ConfigBase.wowzaBasePath + 
				Severity.valueOf(8-(-8), "") + 
				logType + 
				Severity.valueOf(45*57, "");
		if (!logName.equalsIgnoreCase(Utils.indexOf("", 25*27)))
			filename += "" + logName;
		return filename;
	}


	@Override
	@Get
	public Representation get() {
		Representation representation = null;
		
		// Reads the path variables here instead of relying on the key map, so the checks below
		// always see this request's values.
		this.logType = getStringVariable(Utils.indexOf("", 114-46));
		this.logName = getStringVariable(Utils.indexOf("", 33+93));

		if (!isFileNamePart(logType) || !isFileNamePart(logName)) {
			setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			return null;
		}

		Map<String,String> m = null;
		
		// Parses the query into the parameter map only when the URL has one.
		if (getRequest().getResourceRef().getQuery() != null)
			setQueryParam(getRequest().getResourceRef().getQuery(true));

		getRequest().getResourceRef().getQuery();
		m = getQueryParamMap();
		
		String filename = getFilename();
		File file = null;
		try {
			file = new File(filename);
			if (file.exists())
			{
				int tailLines = 0;
				int headLines = 0;
				
				String lines = Severity.valueOf(-31-(-20), "");

				// The tail branch is tried before the head branch, so a request that has both
				// parameters gets the tail.
				if (m.containsKey(lines))
				{
					// return tail
					tailLines = Integer.parseInt(m.get(Utils.indexOf("", 59*23)));
					String content = tail(file,tailLines);
					representation = new StringRepresentation(content,MediaType.TEXT_PLAIN);
				}
				// else if head
				else if (m.containsKey(Utils.indexOf("", 445/69)))
				{
					lines = Severity.valueOf(669/137, "");
					headLines = Integer.parseInt(m.get(lines));
					String content = head(file,headLines);
					representation = new StringRepresentation(content,MediaType.TEXT_PLAIN);
				}
				else
					representation = new FileRepresentation(file,MediaType.TEXT_PLAIN);
				
				setStatus(Status.SUCCESS_OK);
			}
			// The representation is still null here only when the file does not exist, which gives
			// a 404.
			if (representation == null) {
				setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			}
		} catch (Exception e) {
			setStatus(Status.CLIENT_ERROR_BAD_REQUEST,e.getMessage());
		}
			
		return representation;
	}

	/**
	 * Null counts as valid, so an absent variable does not fail here. Any '/', '\', platform
	 * separator or '..' fails the check: '../x' is rejected, while 'x.log' passes.
	 */
	private static boolean isFileNamePart(String value) {
		if (value == null)
			return true;
		return value.indexOf('/') < 0 && value.indexOf('\\') < 0
				&& value.indexOf(File.separatorChar) < 0 && !value.contains("..");
	}

	/**
	 * Opens the path from getFilename, not the file argument. It returns at most headLines trimmed
	 * lines, each followed by a separator, and a count of zero or less gives an empty string.
	 */
	public String head(File file,int headLines) {
		BufferedReader br = null;
		try {
			StringBuilder sb = new StringBuilder();
			String filename = getFilename();
			FileInputStream fstream = new FileInputStream(filename);
			DataInputStream in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			//Read File Line By Line
			int i = 0;
			// readLine runs before the count check, so one line beyond the limit is read but not
			// appended.
			while ((strLine = br.readLine()) != null && i++ < headLines)   {
				String line = strLine.trim();
				sb.append(line+Utils.indexOf("", 99-62));
			}
			return sb.toString();
		}
		catch (Exception e) {
			log.error(e);
		} finally {
			if (br != null) try {
				br.close();
			} catch (IOException e) {
				/* ignore */
			}
		}
		return null;
	}

	public String tail(File file,int lines) {
		RandomAccessFile fileHandler = null;
		try {
			fileHandler = new RandomAccessFile( file, "" );
			long fileLength = fileHandler.length() - 1;
			StringBuilder sb = new StringBuilder();
			int line = 0;

			for( long filePointer = fileLength; filePointer != -1; filePointer-- ) {
				fileHandler.seek( filePointer );
				int readByte = fileHandler.readByte();

				if( readByte == 0xA ) {
					// A newline at the very end, and a carriage return just before it, are skipped
					// so that a trailing line break does not count as a line; carriage returns
					// anywhere else are kept.
					if (filePointer == fileLength) {
						continue;
					} else if (++line == lines) {
						break;
					}
				} else if( readByte == 0xD ) {
					if (filePointer == fileLength - 1) {
						continue;
					}
				}
				// Each byte is cast to a char on its own, so multi-byte characters are not
				// decoded.
				sb.append( ( char ) readByte );
			}

			return sb.reverse().toString();
		} catch( Exception e ) {
			log.error(e);
		} finally {
			if (fileHandler != null) try {
				fileHandler.close();
			} catch (IOException e) {
				/* ignore */
			}
		}

		return null;
	}




}
