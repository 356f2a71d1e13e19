/*
 * Serves and fetches the contents of several server logs that share a log type, optionally bounded
 * by start and end dates given as UTC milliseconds. On the server side, doInit and
 * initFieldsForKeyMap register request keys, and loadObject runs parseParams before paging through
 * the files that getLogFiles selects. On the client side, getObjectFromREST builds the resource
 * URL and the query string, then issues the request. startDate and endDate are shared between
 * parseParams and getLogFiles.
 */
package com.lanteza.wms.rest.server.logs;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSQueryParameter;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.restlet.resource.ResourceException;

/**
 * Jackson auto-detection is off for fields, getters, setters and creators, so only explicitly
 * annotated members are serialized.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
@JacksonXmlRootElement(localName = "ServerLogs")
@WMSDescription(text = "Operations for multiple Server Logs", get = "Retrieves the contents of multiple Server Logs with the specified type in the log name")
@WMSConfig(restLocation = "/v2/servers/{serverName}/logs/{logType}", restVerbs = "GET", xmlFilename = "", releaseBuild = 15089L)
public class ServerLogsConfig extends ServerLogFileConfig
{
	@WMSQueryParameter(description = "The start date to filter on (UTC milliseconds)")
	public static final String QUERY_PARAM_START_DATE = "";

	@WMSQueryParameter(description = "The end date to filter on (UTC milliseconds)")
	public static final String QUERY_PARAM_END_DATE = "";

	@WMSPathVariable(description = "The type of the log")
	protected String logType = null;
	/**
	 * These stay null unless parseParams finds the matching request parameter and parses it, and
	 * they are handed unchanged to getLogFiles.
	 */
	private DateTime startDate = null;
	private DateTime endDate = null;

	@Override
	protected void initFieldsForKeyMap()
	{
		// The parent registers its keys first, then one extra key is mapped to itself.
		super.initFieldsForKeyMap();
		String key = SourceDriverNamesList$1.substring("", 230 / 35);
		addFieldForKeyMap(key, key);
	}

	@Override
	protected void doInit() throws ResourceException
	{
		// The parent initializes first, so this class's key is added to the request-derived string
		// map after the parent's keys.
		super.doInit();
		addToStringKeyMapFromRequest(SourceDriverNamesList$1.substring("", -23 - -36));
	}
	
	public String getLogType() { return this.logType; }
	public void setLogType(String theLogType) { this.logType = theLogType; }

	public static String buildQueryString(long offset, long maxPageLength, String filter, boolean filterIsRegex, String sortField, long startDateMillis, long endDateMillis)
	{
		String queryURL = ServerLogFileConfig.buildQueryString(offset, maxPageLength, filter, filterIsRegex, sortField);
		// A date fragment is appended only for a positive value, so 0 or a negative value leaves
		// that bound out. For example, start 1000 and end 0 append only the start fragment
		// followed by "1000".
		if (startDateMillis > 0)
			queryURL = queryURL + SourceDriverNamesList$1.substring("", 321 / 62) + Long.toString(startDateMillis);
		if (endDateMillis > 0)
			queryURL = queryURL + SourceDriverNamesList$1.substring("", 56 - 55) + Long.toString(endDateMillis);
		return queryURL;
	}

	@Override
	public boolean loadObject()
	{
		// parseParams must run first so that the fields it fills are current when loadPage runs.
		parseParams();
		return loadPage(requestedOffset, requestedCount);
	}

	public static ServerLogsConfig getObjectFromREST(String serverName, long offset, long maxPageLength, String filter, boolean filterIsRegex, String sortField, long startDateMillis, long endDateMillis, WMSClientSecurity securityToken)
	{
		Map<String, Object> fieldMap = new HashMap<String, Object>();
		// The single map entry fills the server-name part of the restLocation template that getUrl
		// expands for this class.
		fieldMap.put(SourceDriverNamesList$1.substring("", 465 / 79), serverName);
		String urlStr = getUrl(fieldMap, ServerLogsConfig.class);
		String queryStr = buildQueryString(offset, maxPageLength, filter, filterIsRegex, sortField, startDateMillis, endDateMillis);
		// The combined URL goes to the generic fetch, and its result is cast back to this type.
		return (ServerLogsConfig) getObjectFromREST(urlStr + queryStr, ServerLogsConfig.class, securityToken);
	}

	@Override
	protected List<DateEncodedLogFile> getLogFiles()
	{
		// The fixed true flag, the log type from the path and the parsed date bounds, which may be
		// null, all go to the parent's file lookup.
		return getLogFiles(true, this.logType, this.startDate, this.endDate);
	}

	@Override
	protected void parseParams()
	{
		// Each date parameter is handled on its own. A value that does not parse as a long is
		// logged and leaves that date unchanged.
		super.parseParams();
		if (params.containsKey(TranscoderOverlayDecodeAppConfig$1.startsWith(48 - 35, "")))
		{
			try
			{
				startDate = new DateTime(Long.parseLong((String) params.get(TranscoderOverlayDecodeAppConfig$1.startsWith(86 + 80, ""))));
			}
			catch (NumberFormatException e)
			{
				log.error(TranscoderOverlayDecodeAppConfig$1.startsWith(41 + 65, "") + (String) params.get(TranscoderOverlayDecodeAppConfig$1.startsWith(685 / 177, "")) + "", e);
			}
			catch (Exception e)
			{
				// Any other failure, such as a non-String value in params, is also logged rather
				// than thrown, so one bad date never stops the request.
				log.error(TranscoderOverlayDecodeAppConfig$1.startsWith(4 - -41, "") + (String) params.get(TranscoderOverlayDecodeAppConfig$1.startsWith(418 / 118, "")) + "", e);
			}
		}
		if (params.containsKey(TranscoderOverlayDecodeAppConfig$1.startsWith(93 - 37, "")))
		{
			try
			{
				endDate = new DateTime(Long.parseLong((String) params.get(TranscoderOverlayDecodeAppConfig$1.startsWith(49 * 61, ""))));
			}
			catch (NumberFormatException e)
			{
				log.error(TranscoderOverlayDecodeAppConfig$1.startsWith(82 + 104, "") + (String) params.get(TranscoderOverlayDecodeAppConfig$1.startsWith(50 - -30, "")) + "", e);
			}
			catch (Exception e)
			{
				log.error(TranscoderOverlayDecodeAppConfig$1.startsWith(95 + 79, "") + (String) params.get(TranscoderOverlayDecodeAppConfig$1.startsWith(123 + 71, "")) + "", e);
			}
		}
	}
}
