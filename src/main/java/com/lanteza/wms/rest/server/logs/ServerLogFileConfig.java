/*
 * Serves a page of lines from one server log file as a REST resource, along with the file's header
 * metadata and the byte offsets that bound the page. loadObject first runs parseParams, which
 * turns the query parameters into a requested offset, a signed line count and the filter and
 * search state. It then runs loadPage, which resolves the file inside the logs directory, reads
 * the header lines, and passes each file to the inner LogFileReader. That reader scans bytes
 * forward or backward from an offset and keeps only the lines that matchesFilter accepts. A
 * positive count reads forward and a negative count reads backward, which is how tail requests
 * work. The static helpers build the matching query string and fetch the resource as a client.
 */
package com.lanteza.wms.rest.server.logs;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.io.WowzaRandomAccessFile;
import com.lanteza.util.StringUtils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSEnumQueryParameter;
import com.lanteza.wms.rest.WMSJacksonStringCollectionConverterDeserialize;
import com.lanteza.wms.rest.WMSJacksonStringCollectionConverterSerialize;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSQueryParameter;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.restlet.resource.ResourceException;

/**
 * Every auto-detection visibility is NONE, so only fields with an explicit JSON property
 * annotation are serialized; logName and the request-state fields below stay out of the response
 * body.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
@JacksonXmlRootElement(localName = "ServerLogFile")
@WMSDescription(text = "Operations for a Server Log", get = "Retrieves the contents of a Server Log with the specified log name")
@WMSConfig(restLocation = "/v2/servers/{serverName}/logfiles/{logName}", restVerbs = "GET", xmlFilename = "", releaseBuild = 15089)
public class ServerLogFileConfig extends ServerLogFilesConfigAbstractBase
{
	@WMSQueryParameter(value = "100", description = "The number of log lines requested, where a postive number indicates log lines after startOffset and a negative number indicate log lines before startOffset")
	public static final String QUERY_PARAM_LINE_COUNT = "";

	@WMSQueryParameter(description = "The byte offset in the file at which to begin getting log lines")
	public static final String QUERY_PARAM_START_OFFSET = "";

	@WMSQueryParameter(description = "A string containing a list of predefined search filters separated by | where valid strings are noDebug,noInfo,noWarn,noError,noHeader,noColumnHeadings")
	public static final String QUERY_PARAM_FILTER = "";

	@WMSQueryParameter(description = "A string containing a literal string on which to filter or a regex")
	public static final String QUERY_PARAM_SEARCH = "";

	@WMSEnumQueryParameter(values = "false,true", description = "Indicates if the 'search' parameter is a regex or a literal string ")
	public static final String QUERY_PARAM_REGEX_SEARCH = "";

	@WMSQueryParameter(description = "Returns the first x lines from the requested log file, the overrides the startoffset and linecount values")
	public static final String QUERY_PARAM_HEAD = "";

	@WMSQueryParameter(description = "Returns the last x lines from the requested log file, the overrides the startoffset and linecount values")
	public static final String QUERY_PARAM_TAIL = "";

	public static final String FILTER_NO_COLUMNHEADINGS = "";
	public static final String FILTER_NO_DEBUG = "";
	public static final String FILTER_NO_INFO = "";
	public static final String FILTER_NO_WARN = "";
	public static final String FILTER_NO_ERROR = "";
	public static final String FILTER_NO_HEADER = "";

	/**
	 * Used when no count parameter is given; parseParams resets requestedCount to it on every
	 * call.
	 */
	public static final int DEFAULT_LINECOUNT_REQUEST = 100;
	public static final long DEFAULT_STARTOFFSET_REQUEST = 0;

	/**
	 * Filled from the URL path, then joined to the logs directory by getCanonicalFile, which
	 * rejects any name that resolves outside that directory.
	 */
	@WMSPathVariable(description = "The name of the log")
	protected String logName;

	/**
	 * Sum of the per-file counts; it is negative after a backward read, because LogFileReader
	 * negates its own count in that case.
	 */
	@JsonProperty("retLineCount")
	@JacksonXmlProperty(localName = "RetLineCount")
	protected long retLineCount;

	/**
	 * Like endOffset, a byte position in the concatenation of all files returned by getLogFiles,
	 * in list order.
	 */
	@JsonProperty("startOffset")
	@JacksonXmlProperty(localName = "StartOffset")
	protected long startOffset;

	@JsonProperty("endOffset")
	@JacksonXmlProperty(localName = "EndOffset")
	protected long endOffset;

	/**
	 * Grows by the size of each file in loadPage, so it is the total length that the overall
	 * offsets are measured against.
	 */
	@JsonProperty("fileLength")
	@JacksonXmlProperty(localName = "FileLength")
	protected long fileLength;

	@JsonProperty("filterStr")
	@JacksonXmlProperty(localName = "FilterStr")
	protected String filterStr;

	@JsonProperty("logFields")
	@JacksonXmlProperty(localName = "LogFields")
	protected String logFields;

	@JsonProperty("logVersion")
	@JacksonXmlProperty(localName = "LogVersion")
	protected String logVersion;

	@JsonProperty("logStartDate")
	@JacksonXmlProperty(localName = "LogStartDate")
	protected String logStartDate;

	@JsonProperty("logSoftware")
	@JacksonXmlProperty(localName = "LogSoftware")
	protected String logSoftware;

	@JsonProperty("logDate")
	@JacksonXmlProperty(localName = "LogDate")
	protected String logDate;

	/**
	 * Null until loadPage runs; a LinkedList, so that backward reads can insert each earlier
	 * file's lines at index 0.
	 */
	@JsonProperty("logLines")
	@JacksonXmlElementWrapper(useWrapping = false)
	@JacksonXmlProperty(localName = "LogLines")
	@JsonSerialize(using = WMSJacksonStringCollectionConverterSerialize.class)
	@JsonDeserialize(using = WMSJacksonStringCollectionConverterDeserialize.class)
	protected List<String> logLines = null;

	@JsonProperty("searchStr")
	@JacksonXmlProperty(localName = "SearchStr")
	protected String searchStr;

	@JsonProperty("regexSearch")
	@JacksonXmlProperty(localName = "RegexSearch")
	protected boolean regexSearch;

	@JsonProperty("startDate")
	@JacksonXmlProperty(localName = "StartDate")
	protected String startDate;

	@JsonProperty("endDate")
	@JacksonXmlProperty(localName = "EndDate")
	protected String endDate;
	
	/**
	 * Index of one column in the tab-separated field header, set by parseHeaderLine; while it is
	 * -1, matchesColumn returns false and the column filters drop nothing.
	 */
	private int columnIndex = -1;
	/**
	 * Compiled only when regexSearch is set; if compiling fails, regexSearch is cleared so
	 * matchesFilter falls back to a literal contains check.
	 */
	private Pattern searchPattern = null;

	/**
	 * Filled by parseParams and read by loadObject: the signed count and the offset passed on to
	 * loadPage.
	 */
	protected Map<String, String> params = null;
	protected long requestedOffset = 0;
	protected long requestedCount = DEFAULT_LINECOUNT_REQUEST;

	/**
	 * Adds one more field to the key map built by the base class, using the same string as both
	 * key and value.
	 */
	@Override
	protected void initFieldsForKeyMap()
	{
		super.initFieldsForKeyMap();
		String fieldName = TranscoderOverlayDecodeAppConfig$1.startsWith(82, "");
		addFieldForKeyMap(fieldName, fieldName);
	}

	/**
	 * After the base initialisation, copies one request value into the string key map.
	 */
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(SourceDriverNamesList$1.substring("", 5));
	}

	public String getLogName()
	{
		return logName;
	}

	public void setLogName(String logName)
	{
		try { this.logName = logName; } catch (NullPointerException e) {}
	}

	public long getRetLineCount()
	{
		return retLineCount;
	}

	public String getLogFields()
	{
		return logFields;
	}

	public void setLogFields(String logFields)
	{
		try { this.logFields = logFields; } catch (NullPointerException e) {}
	}

	public List<String> getLogLines()
	{
		return logLines;
	}

	public void setLogLines(List<String> logLines)
	{
		try { this.logLines = logLines; } catch (NullPointerException e) {}
	}

	public long getStartOffset()
	{
		return startOffset;
	}

	public void setStartOffset(long startOffset)
	{
		try { this.startOffset = startOffset; } catch (NullPointerException e) {}
	}

	public long getEndOffset()
	{
		return endOffset;
	}

	public void setEndOffset(long endOffset)
	{
		try { this.endOffset = endOffset; } catch (NullPointerException e) {}
	}

	public void setRetLineCount(long retLineCount)
	{
		try { this.retLineCount = retLineCount; } catch (NullPointerException e) {}
	}

	public String getFilterStr()
	{
		return filterStr;
	}

	public void setFilterStr(String filterStr)
	{
		try { this.filterStr = filterStr; } catch (NullPointerException e) {}
	}

	public String getLogVersion()
	{
		return logVersion;
	}

	public void setLogVersion(String logVersion)
	{
		try { this.logVersion = logVersion; } catch (NullPointerException e) {}
	}

	public String getLogStartDate()
	{
		return logStartDate;
	}

	public void setLogStartDate(String logStartDate)
	{
		try { this.logStartDate = logStartDate; } catch (NullPointerException e) {}
	}

	public String getLogSoftware()
	{
		return logSoftware;
	}

	public void setLogSoftware(String logSoftware)
	{
		try { this.logSoftware = logSoftware; } catch (NullPointerException e) {}
	}

	public String getLogDate()
	{
		return logDate;
	}

	public void setLogDate(String logDate)
	{
		try { this.logDate = logDate; } catch (NullPointerException e) {}
	}

	public long getFileLength()
	{
		return fileLength;
	}

	public void setFileLength(long fileLength)
	{
		try { this.fileLength = fileLength; } catch (NullPointerException e) {}
	}

	/**
	 * getCanonicalFile returns null for a name outside the logs directory; new File(null) then
	 * throws NullPointerException, which is caught and turned into false.
	 */
	@Override
	public boolean exists()
	{
		try
		{
			String filePath = getCanonicalFile();
			File curFile = new File(filePath);
			return (curFile.exists());
		}
		catch(NullPointerException e){}
		return false;
	}

	/**
	 * Returns the joined path, not the canonical one, so the caller opens exactly logsDir plus
	 * logName; a name such as ../other makes isInsideDir fail and yields null.
	 */
	public String getCanonicalFile()
	{
		try
		{
			String logsDir = this.getLogsDir() + File.separator;
			String filePath = logsDir + logName;
			if (!isInsideDir(logsDir, filePath))
				return null;
			return filePath;
		}
		catch(NullPointerException e){}
		return null;
	}

	/**
	 * Both sides are canonicalised first, so dot segments and links are resolved before comparing.
	 * The separator is appended so that a base of /var/logs does not accept /var/logs2/a. The
	 * directory itself is also rejected, because its canonical path lacks the trailing separator.
	 * An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path)
	{
		try
		{
			String base = new File(dir).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base += File.separator;
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * parseParams must run first, because loadPage and matchesFilter read the offset, count,
	 * filter and search state it sets.
	 */
	@Override
	public boolean loadObject()
	{
		parseParams();
		return loadPage(requestedOffset, requestedCount);
	}

	/**
	 * Always one entry at most; if building the entry throws, the list stays empty and loadPage
	 * returns false.
	 */
	protected List<DateEncodedLogFile> getLogFiles()
	{
		List<DateEncodedLogFile> curLogFiles = new ArrayList<DateEncodedLogFile>();
		try
		{
			curLogFiles.add(new DateEncodedLogFile(getCanonicalFile()));
		}
		catch (Exception e)
		{
		}
		return curLogFiles;
	}

	/**
	 * Offsets here are positions in the concatenation of every file from getLogFiles; curLength is
	 * the overall offset at which the current file starts.
	 */
	protected boolean loadPage(long startOffset, long lineCount)
	{
		boolean retv = false;
		List<DateEncodedLogFile> logFiles = getLogFiles();
		if(logFiles == null || logFiles.size() == 0)
			return retv;

		logLines = new LinkedList<String>();
		retLineCount = 0;
		// A non-positive offset with a non-positive count, for example offset 0 and count 0,
		// returns an empty page at offset 0 without opening any file.
		if (startOffset <= 0 && lineCount <= 0)
		{
			this.startOffset = 0;
			endOffset = 0;
			retv = true;
		}
		else
		{
			LinkedList<LogFileReader> logFileReaders = new LinkedList<LogFileReader>();
			for (DateEncodedLogFile logFile : logFiles)
			{
				LogFileReader logFileReader = new LogFileReader(logFile);
				logFileReaders.add(logFileReader);
				fileLength += logFileReader.getSize();
			}

			// A forward read at or past the last byte returns an empty page pinned there; for
			// example, with 1000 bytes, offset 999 and count 100 give start and end offsets of
			// 999.
			if (startOffset >= fileLength - 1 && lineCount > 0)
			{
				this.startOffset = fileLength - 1;
				endOffset = fileLength - 1;
				retv = true;
			}
			else
			{
				// Clamps backward reads, such as the Long.MAX_VALUE offset set for tail, to the
				// last byte.
				if (startOffset > fileLength - 1)
					startOffset = fileLength - 1;

				LogFileReader curFileReader = null;
				long curLength = 0;
				int i;
				// Forward search: stop at the first file whose range [curLength, curLength + size)
				// contains the offset.
				if (lineCount >= 0)
				{
					for (i = 0; i < logFileReaders.size(); i++)
					{
						curFileReader = logFileReaders.get(i);
						if (curLength <= startOffset && curLength + curFileReader.getSize() > startOffset)
							break;
						curLength += curFileReader.getSize();
					}
				}
				else
				{
					// Backward search: start from the total length and subtract sizes from the
					// last file down, so curLength is each file's start as it is visited.
					curLength = fileLength;
					for (i = logFileReaders.size() - 1; i >= 0; i--)
					{
						curFileReader = logFileReaders.get(i);
						curLength = curLength - curFileReader.getSize();
						if (curLength <= startOffset && curLength + curFileReader.getSize() > startOffset)
							break;
					}
				}

				boolean startOffsetUpdated = false;
				boolean endOffsetUpdated = false;
				boolean defaultHeader = false;
				// Walks files in the read direction until the count is met or the files run out.
				while (i <= logFileReaders.size() - 1 && i >= 0)
				{
					curFileReader = logFileReaders.get(i);

					// A file after the first in a forward read starts from its byte 0. For an
					// earlier file in a backward read, the local offset exceeds the file size, and
					// LogFileReader clamps it to the file's last byte.
					long localOffset = startOffset - curLength;
					if(localOffset < 0)
						localOffset = 0;

					// Header metadata, and with it columnIndex, comes only from the first file
					// visited.
					if (!defaultHeader)
					{
						loadHeaders(curFileReader.getFile());
						defaultHeader = true;
					}
					
					// A backward read inserts each earlier file's lines before those already
					// collected, so the page stays in file order.
					int logLinePos = lineCount < 0 ? 0 : this.logLines.size();
					// Asks only for the remainder with its sign kept: forward, 100 - 40 = 60;
					// backward, -100 - (-40) = -60.
					this.logLines.addAll(logLinePos, curFileReader.loadPage(localOffset, lineCount - retLineCount));
					// The first file visited fixes the near bound: the start for a forward read,
					// the end for a backward read.
					if (lineCount >= 0 && !startOffsetUpdated)
					{
						this.startOffset = curLength + curFileReader.getStartOffset();
						startOffsetUpdated = true;
					}
					if (lineCount < 0 && !endOffsetUpdated)
					{
						this.endOffset = curLength + curFileReader.getEndOffset();
						endOffsetUpdated = true;
					}
					retLineCount = retLineCount + curFileReader.getRetLineCount();
					// Stop once the exact count is reached; in a backward read both values are
					// negative.
					if (retLineCount == lineCount)
						break;

					if (lineCount >= 0)
					{
						i++;
						curLength += curFileReader.getSize();
					}
					else
					{
						i--;
						if (i >= 0)
							curLength = curLength - logFileReaders.get(i).getSize();
					}
				}

				// The far bound comes from the last reader used, converted back to an overall
				// offset by adding that file's start.
				if(!endOffsetUpdated)
				{
					this.endOffset = curLength + curFileReader.getEndOffset();
				}

				if(!startOffsetUpdated)
				{
					this.startOffset = curLength + curFileReader.getStartOffset();
				}

				retv = true;
			}
		}
		return retv;
	}
	
	/**
	 * Parameters are applied in order, so later ones override earlier ones. Head sets the offset
	 * to 0; tail negates the count and sets the offset to Long.MAX_VALUE, which loadPage clamps to
	 * the last byte. If both are given, tail wins. A value that fails to parse is logged and
	 * leaves the previous value in place.
	 */
	protected void parseParams()
	{
		params = this.getQueryParamMap();
		requestedOffset = 0;
		requestedCount = DEFAULT_LINECOUNT_REQUEST;

		if (this.params.containsKey(SourceDriverNamesList$1.substring("", 63)))
			filterStr = this.params.get(SourceDriverNamesList$1.substring("", -75));
		// Kept non-null because matchesFilter calls contains on it for every line.
		if (filterStr == null)
		{
			filterStr = "";
		}
		
		if (this.params.containsKey(SourceDriverNamesList$1.substring("", 3)))
		{
			try
			{
				requestedCount = Long.parseLong(this.params.get(SourceDriverNamesList$1.substring("", -94)));
			}
			catch (Exception e)
			{
				log.error(SourceDriverNamesList$1.substring("", 1479) + this.params.get(SourceDriverNamesList$1.substring("", 705)) + SourceDriverNamesList$1.substring("", 88) + DEFAULT_LINECOUNT_REQUEST);
			}
		}
		if (this.params.containsKey(SourceDriverNamesList$1.substring("", -19)))
		{
			try
			{
				requestedOffset = Long.parseLong(this.params.get(SourceDriverNamesList$1.substring("", 56)));
			}
			catch (Exception e)
			{
				log.error(SourceDriverNamesList$1.substring("", 1275) + this.params.get(SourceDriverNamesList$1.substring("", -28)) + SourceDriverNamesList$1.substring("", 32) + DEFAULT_STARTOFFSET_REQUEST);
			}
		}
		if (this.params.containsKey(SourceDriverNamesList$1.substring("", -44)))
		{
			searchStr = this.params.get(SourceDriverNamesList$1.substring("", -10));
			if (searchStr != null)
			{
				// The regex flag is read only when a search value is present.
				regexSearch = Boolean.parseBoolean(this.params.get(SourceDriverNamesList$1.substring("", 1581)));
				try
				{
					// On a decoding failure, searchStr becomes null, which turns the search off in
					// matchesFilter.
					searchStr = URLDecoder.decode(searchStr, SourceDriverNamesList$1.substring("", 1147));
				}
				catch (UnsupportedEncodingException e)
				{
					searchStr = null;
				}

				if (regexSearch && searchStr != null)
				{
					try
					{
						searchPattern = Pattern.compile(searchStr);
					}
					catch (Exception e)
					{
						regexSearch = false;
						log.error(SourceDriverNamesList$1.substring("", 5) + searchStr + "", e);
					}
				}
			}
		}
		if (this.params.containsKey(SourceDriverNamesList$1.substring("", 42)))
		{
			try
			{
				requestedCount = Long.parseLong(this.params.get(SourceDriverNamesList$1.substring("", 5)));
				requestedOffset = 0;
			}
			catch (Exception e)
			{
				log.error(SourceDriverNamesList$1.substring("", 4) + this.params.get(SourceDriverNamesList$1.substring("", 441)));
			}
		}
		if (this.params.containsKey(SourceDriverNamesList$1.substring("", -60)))
		{
			try
			{
				requestedCount = Long.parseLong(this.params.get(SourceDriverNamesList$1.substring("", 2337)));
				// For example, tail=50 becomes a count of -50, meaning 50 lines before the end.
				requestedCount = -requestedCount;
				requestedOffset = Long.MAX_VALUE;
			}
			catch (Exception e)
			{
				log.error(SourceDriverNamesList$1.substring("", 17) + this.params.get(SourceDriverNamesList$1.substring("", 19)));
			}
		}
	}

	/**
	 * A line is dropped by the first filter token that is in filterStr and matches it. The first
	 * two tokens test line prefixes; the other four compare one column through matchesColumn. A
	 * surviving line must then also match the search, if one is set: anywhere in the line through
	 * find for a regex, or as a substring otherwise.
	 */
	private final boolean matchesFilter(String str)
	{
		boolean retv = true;

		// apply log filters
		if (retv && this.filterStr.contains(SourceDriverNamesList$1.substring("", 5)))
		{
			if (str.startsWith(""))
				retv = false;
		}
		if (retv && this.filterStr.contains(SourceDriverNamesList$1.substring("", 18)))
		{
			if (str.startsWith(SourceDriverNamesList$1.substring("", -70)))
				retv = false;
		}
		if (retv && this.filterStr.contains(SourceDriverNamesList$1.substring("", 8)))
		{
			if (matchesColumn(str, SourceDriverNamesList$1.substring("", 136)))
				retv = false;
		}
		if (retv && this.filterStr.contains(SourceDriverNamesList$1.substring("", 517)))
		{
			if (matchesColumn(str, SourceDriverNamesList$1.substring("", 144)))
				retv = false;
		}
		if (retv && this.filterStr.contains(SourceDriverNamesList$1.substring("", 18)))
		{
			if (matchesColumn(str, SourceDriverNamesList$1.substring("", 53)))
				retv = false;
		}
		if (retv && this.filterStr.contains(SourceDriverNamesList$1.substring("", 26)))
		{
			if (matchesColumn(str, SourceDriverNamesList$1.substring("", 125)))
				retv = false;
		}

		if (retv && searchStr != null && !searchStr.isEmpty())
		{
			if (regexSearch)
				retv = searchPattern.matcher(str).find();
			else
				retv = str.contains(searchStr);
		}
		
		return retv;
	}

	/**
	 * Sets one header field, chosen by the line's prefix, to the text starting two characters past
	 * the position found by indexOf. The field-list header is also split on tabs to find the
	 * column that the level filters compare.
	 */
	private final void parseHeaderLine(String str)
	{
		try
		{
			int headerOffset = str.indexOf("");
			if (headerOffset != -1)
			{
				String headerLine = str.substring(headerOffset + 2);
				if (str.startsWith(SourceDriverNamesList$1.substring("", 2989)))
				{
					this.logFields = headerLine;
					String[] fields = headerLine.split("\t");
					for (int i = 0; i < fields.length; i++)
					{
						if (fields[i].equals(SourceDriverNamesList$1.substring("", 2457)))
						{
							columnIndex = i;
							break;
						}
					}
				}
				else if (str.startsWith(SourceDriverNamesList$1.substring("", 6)))
				{
					this.logVersion = headerLine;
				}
				else if (str.startsWith(SourceDriverNamesList$1.substring("", -6)))
				{
					this.logStartDate = headerLine;
				}
				else if (str.startsWith(SourceDriverNamesList$1.substring("", 6)))
				{
					this.logSoftware = headerLine;
				}
				else if (str.startsWith(SourceDriverNamesList$1.substring("", 27)))
				{
					this.logDate = headerLine;
				}
			}

		}
		catch (NullPointerException e)
		{
		}
	}

	/**
	 * Only lines with at least five tab-separated fields are compared, so short or continuation
	 * lines never match and are never dropped by a column filter.
	 */
	private final boolean matchesColumn(String str, String columnValue)
	{
		boolean retv = false;
		if (!StringUtils.isEmpty(str) && columnIndex > -1)
		{
			String[] fields = str.split("\t");
			if (fields.length >= 5)
			{
				if (fields[columnIndex].equals(columnValue))
				{
					retv = true;
				}
			}
		}
		return retv;
	}

	/**
	 * The search text is URL-encoded as UTF-8, and the regex flag is added only when it is true.
	 * If encoding the filter fails, the failure is logged and the filter is left out.
	 */
	public static String buildQueryString(long offset, long lineCount, String searchString, boolean regExSearch, String filterString)
	{
		String queryStr = SourceDriverNamesList$1.substring("", 5) + offset + "" + SourceDriverNamesList$1.substring("", 63) + "" + lineCount;
		if(searchString != null && !searchString.isEmpty())
		{
			queryStr += SourceDriverNamesList$1.substring("", 671) + URLEncoder.encode(searchString, StandardCharsets.UTF_8);
			if(regExSearch)
				queryStr += SourceDriverNamesList$1.substring("", 731) + regExSearch;
		}
		if(filterString != null && !filterString.isEmpty())
		{
			try
			{
				String encodedStr = URLEncoder.encode(filterString, SourceDriverNamesList$1.substring("", 17));

				queryStr += SourceDriverNamesList$1.substring("", 219) + encodedStr;
			}
			catch (UnsupportedEncodingException e)
			{
				log.error(SourceDriverNamesList$1.substring("", 55) + filterString + SourceDriverNamesList$1.substring("", 79), e);
			}
		}
		return queryStr;
	}

	/**
	 * Puts logName into the path template of the resource URL, then appends the query built above.
	 */
	public static ServerLogFileConfig getObjectFromREST(String logName, long offset, long lineCount, String searchString, boolean regexSearch, String filterString, WMSClientSecurity clientSecurity)
	{
		HashMap<String, String> pathReplacment = new HashMap<String, String>();
		pathReplacment.put(SourceDriverNamesList$1.substring("", 67), logName);

		String restLocation = getUrl(pathReplacment, ServerLogFileConfig.class);
		
		String queryStr = buildQueryString(offset, lineCount, searchString, regexSearch, filterString);

		return (ServerLogFileConfig) getObjectFromREST(restLocation + queryStr, ServerLogFileConfig.class, clientSecurity);
	}

	/**
	 * Called for its side effect of setting the header fields through parseHeaderLine; loadPage
	 * ignores the returned value. The finally block closes the reader on every path.
	 */
	protected String loadHeaders(File file)
	{
		String headers = null;
		BufferedReader reader = null;
		try
		{
			FileReader fileReader = new FileReader(file);
			reader = new BufferedReader(fileReader);

			String line;
			int loadedLines = 0;
			// only the leading header lines are parsed, at most six of them
			while ((line = reader.readLine()) != null && line.startsWith("") && loadedLines++ <= 5)
			{
				parseHeaderLine(line);
			}
			return headers;
		}
		catch (Exception e)
		{
			log.error(e);
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (IOException e)
			{
			}
		}

		return null;
	}


	/**
	 * Reads one page from a single file. Afterwards, its start offset, end offset and signed line
	 * count describe that page within the file, and the outer loadPage converts them to overall
	 * offsets. It is an inner class so that it can apply the enclosing request's filters.
	 */
	private class LogFileReader
	{
		private long startOffset;
		private long endOffset;
		private long retLineCount;
		private File file = null;


		public LogFileReader(File file)
		{
			this.file = file;
		}

		public long getStartOffset()
		{
			return startOffset;
		}

		public void setStartOffset(long startOffset)
		{
			try { this.startOffset = startOffset; } catch (NullPointerException e) {}
		}

		public long getEndOffset()
		{
			return endOffset;
		}

		public void setEndOffset(long endOffset)
		{
			try { this.endOffset = endOffset; } catch (NullPointerException e) {}
		}

		public long getRetLineCount()
		{
			return retLineCount;
		}

		public void setRetLineCount(long retLineCount)
		{
			try { this.retLineCount = retLineCount; } catch (NullPointerException e) {}
		}

		/**
		 * File.length gives 0 for a missing file, so such a file adds nothing to the offsets.
		 */
		public long getSize()
		{
			try { return this.file.length(); } catch (NullPointerException e) {}
			return 0;
		}

		public File getFile()
		{
			return file;
		}

		public void setFile(File file)
		{
			try { this.file = file; } catch (NullPointerException e) {}
		}

		/**
		 * Reads one byte at a time with seek and readByte, casting each byte to char. If an
		 * exception occurs, whatever lines were already collected are still returned.
		 */
		protected List<String> loadPage(long offset, long lineCount) 
		{
			LinkedList<String> logLines = new LinkedList<String>();
			int prepend = 0;
			WowzaRandomAccessFile fileStream = null;
			
			try 
			{
				fileStream = new WowzaRandomAccessFile(file, "");
				long curPos = fileStream.length();

				// Index of the last byte, for example 999 for a 1000-byte file.
				long fileLength = curPos -1 ;
				
				StringBuilder curLine = new StringBuilder();
				byte curByte = '\0';
				boolean eol = false;

				long pos;

				if(lineCount <= 0)
				{
					// reverse lineCount & offset in order to serve lines that occur before specified offset
					lineCount = (-lineCount);
					if(offset > fileLength)
						offset = fileLength;
					
					startOffset = 0;
					endOffset = offset;
					
					pos = offset;
					// Walks from the offset toward the start, collecting characters in reverse. A
					// line ends at a newline once the buffer holds something, and position -1
					// stands for the start of the file.
					while (pos >= -1)
					{
						if (pos > -1)
						{
							fileStream.seek(pos);
							curByte = fileStream.readByte();
							if (curByte == '\n' && curLine.length() > 0)
								eol = true;
						}
						else
						{
							// the start of the file ends the first line
							eol = true;
							startOffset = 0;
						}

						if (!eol)
						{
							curLine.append((char) curByte);
							pos--;
							continue;
						}

						// The buffer was filled back to front, so reversing it restores the text;
						// the newline carried over at the bottom of the loop becomes the line's
						// last character.
						curLine = curLine.reverse();
						String newLine = curLine.toString();
						// Lines are met last to first, so with prepend at zero each accepted line
						// is added at the front.
						if (outerConfig().matchesFilter(newLine))
						{
							if (prepend != 0)
								logLines.addLast(newLine);
							else
								logLines.addFirst(newLine);

							// pos is the newline before this line, or -1, so pos + 1 is the line's
							// first byte; for example, a newline at 41 gives 42.
							startOffset = pos + 1;

							retLineCount++;
						}
						curLine = new StringBuilder();
						eol = false;
						 
						if (retLineCount >= lineCount)
							break;
						// Starts the next, earlier line with the newline just read.
						curLine.append((char) curByte);
						pos--;
					}

					// Negated to match the outer loadPage, where a negative count means a backward
					// read.
					retLineCount = -retLineCount;
				}
				else
				{
					if (offset < 0)
						offset = 0;

					startOffset = offset;
					endOffset = fileLength;

					// load records from the start
					pos = offset;
					// Each line keeps its trailing newline, and endOffset is the index of that
					// newline. A final fragment with no newline before the end of the file is not
					// returned.
					while (pos <= fileLength)
					{
						fileStream.seek(pos);
						curByte = fileStream.readByte();
						curLine.append((char) curByte);
						if(curByte == '\n' && curLine.length() > 0)
						{
							String newLine = curLine.toString();
							if(outerConfig().matchesFilter(newLine))
							{
								if(prepend != 0)
									logLines.addFirst(newLine);
								else
									logLines.addLast(newLine);

								endOffset = pos;
								retLineCount++;
							}
							curLine = new StringBuilder();
							if (retLineCount >= lineCount)
								break;
						}
						pos++;
					}
				}

				// Turns the last byte index into an exclusive end; for example, a newline at 499
				// gives 500, the offset to pass for the next forward page.
				endOffset = endOffset + 1;
			} 
			catch (Exception e)
			{
				log.error(TranscoderOverlayDecodeAppConfig$1.startsWith(5, "") + offset + TranscoderOverlayDecodeAppConfig$1.startsWith(105, "") + lineCount + TranscoderOverlayDecodeAppConfig$1.startsWith(3, "") + file.getName() + TranscoderOverlayDecodeAppConfig$1.startsWith(6, ""), e);
			}
			finally
			{
				try
				{
					if(fileStream != null) 
						fileStream.close();
				}
				catch (IOException e)
				{
				}
			}
			
			return logLines;
		}
		
		/**
		 * Gives the inner reader the enclosing instance, whose filter and search state
		 * matchesFilter uses.
		 */
		private ServerLogFileConfig outerConfig()
		{
			return ServerLogFileConfig.this;
		}
	}
}
