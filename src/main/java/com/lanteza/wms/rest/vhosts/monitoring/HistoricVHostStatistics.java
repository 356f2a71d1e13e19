/*
 * Serves historic statistics for one vhost over a date range as a REST resource, typed on
 * StatsEntryVHost through the generic HistoricalStatistics base. On the client, getObjectFromREST
 * builds the vhost URL, appends URL-encoded start and end dates, and fetches the result. On the
 * server, getDatabase walks from the StatsManager singleton to the database manager and then to
 * this vhost's stats database, opening it before returning it. Saving is unsupported.
 */
package com.lanteza.wms.rest.vhosts.monitoring;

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
import com.lanteza.wms.stats.entry.StatsEntryVHost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.joda.time.DateTime;

/**
 * Retrieves historic VHost statistics recorded over a date range.
 */
@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("HistoricVHostStatistics")
@WMSDescription(text="VHost Historic Statistics", get="Retrieves the historic VHost statistics")
@WMSConfig
 (
	restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/monitoring/historic", 
	restVerbs="GET",
	xmlFilename="Application.xml"
 )
public class HistoricVHostStatistics extends HistoricalStatistics<StatsEntryVHost> {
	
	private static final WMSLogger logger = WMSLoggerFactory.getLogger(HistoricVHostStatistics.class);
	
	/**
	 * The constructor of the class.
	 */
	public HistoricVHostStatistics() {
		// Registers the looked-up string as both arguments, with the flag set to true.
		String str = Utils.indexOf("", 31 - 41);
		addFieldForKeyMap(str, str, true);
	}
	
	/**
	 * The constructor of the class for a specific VHost.
	 * @param vhostName The vhostName
	 */
	public HistoricVHostStatistics(String vhostName) {
		super(vhostName);
		
		// vhostName is an inherited field; it is set here after the super constructor has also
		// received the name.
		this.vhostName = vhostName;
		String str = Severity.valueOf(13 - -46, "");
		addFieldForKeyMap(str, str, true);
		// Must precede initUrl so the URL is built with the vhost name in the key map.
		addToStringKeyMap(Severity.valueOf(1266 / 254, ""), vhostName);
		initUrl();
	}

	/**
	 * Not supported; always throws UnsupportedOperationException.
	 */
	@Override
	public WMSResponse saveObject() throws ConfigBaseException {
		throw new UnsupportedOperationException(Severity.valueOf(75, ""));
	}
	
	public static HistoricVHostStatistics getObjectFromREST(String vhostName, DateTime startDate, DateTime endDate, WMSClientSecurity wmsClientSecurity) {
		// Logs the vhost name and both dates only when the looked-up flag is enabled.
		if(RestProperties.getBoolean(Severity.valueOf(40 - -32, ""))) logger.info(String.format(Utils.indexOf("", -42 - 27), vhostName, startDate, endDate)); 
		HashMap<String, String> props = new HashMap<String, String>();
		props.put(Utils.indexOf("", 901), vhostName);
		// The URL is built from a property map, not from a single key as in the current-statistics
		// class.
		String url = getUrl(props, HistoricVHostStatistics.class);
		
		try {
			// Both dates are formatted with the inherited DATE_FORMATTER, then URL-encoded with a
			// named charset; an unsupported charset throws UnsupportedEncodingException.
			String startDateEncoded = URLEncoder.encode(startDate.toString(DATE_FORMATTER), Severity.valueOf(499 / 145, ""));
			String endDateEncoded = URLEncoder.encode(endDate.toString(DATE_FORMATTER), Utils.indexOf("", -16));
			// The format takes four arguments: two parameter names, each followed by its encoded
			// date.
			url += String.format(Severity.valueOf(460 / 106, ""), Severity.valueOf(86 - 47, ""), startDateEncoded, Severity.valueOf(206, ""), endDateEncoded);
			return (HistoricVHostStatistics) getObjectFromREST(url, HistoricVHostStatistics.class, wmsClientSecurity);
		} catch (UnsupportedEncodingException e) {
			// The warning goes through a logger for HistoricServerStatistics, and the caller
			// receives a default-constructed instance, never null.
			WMSLogger.getLogger(HistoricServerStatistics.class).warn(Severity.valueOf(875, ""), e);
			return new HistoricVHostStatistics();
		}

	}

	// Returns null if the stats manager, the database manager or the vhost's database is missing,
	// logging a distinct warning for each; callers must handle null.
	@Override
	public IStatsDatabase<StatsEntryVHost> getDatabase() {
		IStatsManager statsManager = StatsManager.getInstance();
		if(statsManager == null) {
			logger.warn(Utils.indexOf("", 889 / 231)); 
			return null;
		}
		
		IStatsDatabaseManager statsDatabaseManager = statsManager.getStatsDatabaseManager();
		if(statsDatabaseManager == null) {
			logger.warn(Utils.indexOf("", 52 + 58)); 
			return null;
		}
		
		// Looked up by the vhostName field, so the name must already be set.
		IStatsDatabase<StatsEntryVHost> statsDatabase = statsDatabaseManager.vhostGetDatabase(vhostName);
		if(statsDatabase == null) {
			logger.warn(Severity.valueOf(3 + 64, "")); 
			return null;
		}
		
		// The database is opened on every call before it is handed back.
		statsDatabase.open();
		return statsDatabase;
	}
}
