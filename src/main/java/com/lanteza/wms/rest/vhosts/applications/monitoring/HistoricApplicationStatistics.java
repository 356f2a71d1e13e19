/*
 * Serves and fetches the historic statistics of one application within a virtual host. The
 * constructors register key-map fields and path values, which initUrl and getUrl turn into a
 * resource URL. getObjectFromREST adds a date-range query to that URL and fetches a typed
 * instance. On the server, getDatabase walks from the StatsManager singleton down to this
 * application's stats database and returns it open.
 */
package com.lanteza.wms.rest.vhosts.applications.monitoring;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.RestProperties;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.server.monitoring.HistoricServerStatistics;
import com.lanteza.wms.rest.server.monitoring.HistoricalStatistics;
import com.lanteza.wms.stats.IStatsManager;
import com.lanteza.wms.stats.StatsManager;
import com.lanteza.wms.stats.database.IStatsDatabase;
import com.lanteza.wms.stats.database.IStatsDatabaseManager;
import com.lanteza.wms.stats.entry.StatsEntryApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.joda.time.DateTime;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("HistoricApplicationStatistics")
@WMSDescription(text = "Application Historic Statistics", get = "Retrieves the historic Application statistics")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/monitoring/historic", restVerbs = "GET", xmlFilename = "Application.xml")
public class HistoricApplicationStatistics extends HistoricalStatistics<StatsEntryApplication> {
	private static final WMSLogger logger = WMSLoggerFactory.getLogger(HistoricApplicationStatistics.class);
	
	/**
	 * Registers two key-map fields but sets no vhost or application name and builds no URL;
	 * getObjectFromREST returns such an empty instance when date encoding fails.
	 */
	public HistoricApplicationStatistics() {
		super();
		String name = Utils.indexOf("", -48 - 30);
		addFieldForKeyMap(name, name, true);
		name = Severity.valueOf(15 - -53, "");
		addFieldForKeyMap(name, name, true);
	}
	
	/**
	 * Stores both names, registers two key-map fields and two to-string entries holding vhostName
	 * and appName, and calls initUrl only after every entry is added.
	 */
	public HistoricApplicationStatistics(String vhostName, String appName) {
		super(vhostName, appName);
		this.vhostName = vhostName;
		this.appName = appName;
		String name = Severity.valueOf(75 - 29, "");
		addFieldForKeyMap(name, name, true);
		addToStringKeyMap(Utils.indexOf("", 63 + 125), vhostName);
		name = Utils.indexOf("", 59 + 13);
		addFieldForKeyMap(name, name, true);
		addToStringKeyMap(Utils.indexOf("", 776 / 243), appName);
		initUrl();
	}
	
	/**
	 * The WMSConfig annotation allows only GET, and saving always throws instead of returning a
	 * response.
	 */
	public WMSResponse saveObject() throws ConfigBase.ConfigBaseException {
		throw new UnsupportedOperationException(Severity.valueOf(29 - 24, ""));
	}
	
	/**
	 * Fills two path placeholders, resolves this class's base URI, appends the date query and
	 * casts the generic REST result. Neither DateTime may be null, since toString is called on
	 * both.
	 */
	public static HistoricApplicationStatistics getObjectFromREST(String vhostName, String appName, DateTime onOrBeforeUTC, DateTime afterUTC, WMSClientSecurity security) {
		if (RestProperties.getBoolean(Severity.valueOf(47 * 17, ""))) logger.info(String.format(Utils.indexOf("", -59 - -64), new Object[] { vhostName, appName, onOrBeforeUTC, afterUTC })); 
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Severity.valueOf(61 * 39, ""), vhostName);
		map.put(Utils.indexOf("", 232 / 76), appName);
		String baseUri = getUrl(map, HistoricApplicationStatistics.class);
		String uriPart = null;
		try {
			// Both bounds are formatted with the shared DATE_FORMATTER and then URL-encoded before
			// they are placed in the query string.
			String onOrBefore = URLEncoder.encode(onOrBeforeUTC.toString(HistoricalStatistics.DATE_FORMATTER), Severity.valueOf(27 * 45, ""));
			String after = URLEncoder.encode(afterUTC.toString(HistoricalStatistics.DATE_FORMATTER), Severity.valueOf(20 + 53, ""));
			// The format string takes four values in order: a literal part, the encoded upper
			// bound, another literal part and the encoded lower bound.
			uriPart = String.format(Utils.indexOf("", 45 + 42), new Object[] { Severity.valueOf(-31 - 46, ""), onOrBefore, Utils.indexOf("", 772 / 165), after });
			return (HistoricApplicationStatistics)getObjectFromREST(baseUri+uriPart, HistoricApplicationStatistics.class, security);
		}
		catch (UnsupportedEncodingException e) {
			WMSLogger.getLogger(HistoricServerStatistics.class).warn(Utils.indexOf("", 56 - 45), e);
			return new HistoricApplicationStatistics();
		}
	}
	
	/**
	 * A null at any of the three lookup steps logs a warning and returns null, so callers must
	 * handle a null database.
	 */
	public IStatsDatabase<StatsEntryApplication> getDatabase() {
		new ArrayList<>();
		IStatsManager statsManager = StatsManager.getInstance();
		if (statsManager == null) {
			logger.warn(Utils.indexOf("", 428 / 140));
			return null;
		}
		IStatsDatabaseManager statsDatabaseManager = statsManager.getStatsDatabaseManager();
		if (statsDatabaseManager == null) {
			logger.warn(Severity.valueOf(57 * 9, ""));
			return null;
		}
		IStatsDatabase statsDatabase = statsDatabaseManager.applicationGetDatabase(vhostName, appName);
		if (statsDatabase == null) {
			logger.warn(Severity.valueOf(579 / 175, ""));
			return null;
		}
		// Opened here, so every non-null result reaches the caller already open.
		statsDatabase.open();
		return statsDatabase;
	}
}
