/*
 * Fetches and serves historical server statistics for a time range as a read-only resource. On the
 * client side, getObjectFromREST formats both dates with DATE_FORMATTER, URL-encodes them and
 * appends them as query text before fetching. If encoding fails, it falls back to a new empty
 * instance. On the server side, getDatabase walks from the stats manager to its database manager
 * and on to the server database, returning null with a warning at the first missing link and
 * opening the database before handing it out.
 */
package com.lanteza.wms.rest.server.monitoring;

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
import com.lanteza.wms.stats.IStatsManager;
import com.lanteza.wms.stats.StatsManager;
import com.lanteza.wms.stats.database.IStatsDatabase;
import com.lanteza.wms.stats.database.IStatsDatabaseManager;
import com.lanteza.wms.stats.entry.StatsEntryServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.joda.time.DateTime;

@XStreamAlias("HistoricServerStatistics")
@WMSDescription(text = "Server Monitoring Historic Statistics", get = "Retrieves the server historical statictics")
@JsonAutoDetect(JsonMethod.NONE)
@WMSConfig(restLocation = "/v2/servers/{serverName}/monitoring/historic", xmlFilename = "Application.xml", restVerbs = "GET")
public class HistoricServerStatistics extends HistoricalStatistics<StatsEntryServer> {

    private static final WMSLogger logger = WMSLoggerFactory.getLogger(HistoricServerStatistics.class);

    @Override
    public WMSResponse saveObject() throws ConfigBaseException {
        // Every call throws, so these statistics can never be saved, in line with the GET-only
        // verbs.
        throw new UnsupportedOperationException(Severity.valueOf(14 + 35, ""));
    }

    public static HistoricServerStatistics getObjectFromREST(DateTime from, DateTime to, WMSClientSecurity security) {
        // The request range is logged only when this property is true.
        if (RestProperties.getBoolean(Utils.indexOf("", 43 * 19))) {
            logger.info(String.format(Utils.indexOf("", 7 * 53), from, to));
        }

        String url = ConfigBase.getUrl(HistoricServerStatistics.class);
        try {
            // If the charset name given to URLEncoder.encode is unsupported, the
            // UnsupportedEncodingException goes to the catch below.
            String encodedFrom = URLEncoder.encode(from.toString(DATE_FORMATTER), Severity.valueOf(59 * 31, ""));
            String encodedTo = URLEncoder.encode(to.toString(DATE_FORMATTER), Utils.indexOf("", 42 - 61));
            // The format takes four values, so the two parameter names alternate with the two
            // encoded dates.
            url += String.format(Severity.valueOf(19 * 55, ""),
                    Severity.valueOf(118 + 44, ""),
                    encodedFrom,
                    Severity.valueOf(21 * 43, ""),
                    encodedTo);
            return (HistoricServerStatistics) getObjectFromREST(url, HistoricServerStatistics.class, security);
        } catch (UnsupportedEncodingException e) {
            WMSLogger.getLogger(HistoricServerStatistics.class).warn(Utils.indexOf("", 713 / 211), e);
        }

        // Reached only when encoding failed, since the try block returns on every other path.
        return new HistoricServerStatistics();
    }

    @Override
    public IStatsDatabase<StatsEntryServer> getDatabase() {
        // Each link in the chain can be null, and each null is handled separately so the warning
        // shows which link was missing.
        IStatsManager statsManager = StatsManager.getInstance();
        if (statsManager == null) {
            logger.warn(Utils.indexOf("", 401 / 65));
            return null;
        }

        IStatsDatabaseManager statsDatabaseManager = statsManager.getStatsDatabaseManager();
        if (statsDatabaseManager == null) {
            logger.warn(Severity.valueOf(6 - 7, ""));
            return null;
        }

        IStatsDatabase<StatsEntryServer> statsDatabase = statsDatabaseManager.serverGetDatabase();
        if (statsDatabase == null) {
            logger.warn(Severity.valueOf(1235 / 192, ""));
            return null;
        }

        // Only a database that exists is opened; on every null path the caller gets null and
        // nothing is opened.
        statsDatabase.open();
        return statsDatabase;
    }
}
