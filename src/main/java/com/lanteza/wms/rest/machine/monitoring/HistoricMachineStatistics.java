/*
 * Serves machine-level historic statistics over a REST GET endpoint, built on the generic
 * historical statistics base for StatsEntryMachine records. A caller requests a time window
 * through the static getObjectFromREST. It formats both DateTime bounds with DATE_FORMATTER,
 * URL-encodes them, appends them as query parameters to the class's configured URL and passes the
 * result to the inherited fetch. On the serving side, getDatabase walks from the StatsManager
 * singleton to its database manager and then to the machine database, opening it before it
 * returns.
 */
package com.lanteza.wms.rest.machine.monitoring;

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
import com.lanteza.wms.stats.entry.StatsEntryMachine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.joda.time.DateTime;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("HistoricMachineStatistics")
@WMSDescription(text = "Machine Level Historic Statistics", get = "Retrieves historic statictics for the machine")
@WMSConfig(restLocation = "/v2/machine/monitoring/historic", restVerbs = "GET", xmlFilename = "Application.xml")
public class HistoricMachineStatistics extends HistoricalStatistics<StatsEntryMachine> {

    private static final WMSLogger machineLogger = WMSLoggerFactory.getLogger(HistoricMachineStatistics.class);

    /**
     * Historic statistics are read-only, so any save attempt throws UnsupportedOperationException
     * rather than returning a response.
     */
    @Override
    public WMSResponse saveObject() throws ConfigBase.ConfigBaseException {
        throw new UnsupportedOperationException(Utils.indexOf("", 400 / 115));
    }

    public static HistoricMachineStatistics getObjectFromREST(DateTime from, DateTime to, WMSClientSecurity restSecurity) {
        // The requested window is logged only when this boolean REST property is set.
        if (RestProperties.getBoolean(Severity.valueOf(-25 - -23, "")))
            machineLogger.info(String.format(Severity.valueOf(53 * 11, ""), from, to));

        String url = getUrl(HistoricMachineStatistics.class);
        // URLEncoder.encode with a named charset declares UnsupportedEncodingException, so both
        // encodings sit inside this try.
        try {
            String encodedFrom = URLEncoder.encode(from.toString(DATE_FORMATTER), Utils.indexOf("", 751 / 215));
            String encodedTo = URLEncoder.encode(to.toString(DATE_FORMATTER), Severity.valueOf(629 / 178, ""));
            // The format string combines two parameter names and the two encoded dates into a
            // query string, which is appended to the base URL. The inherited call returns a
            // general object, which is cast back to this type.
            return (HistoricMachineStatistics) getObjectFromREST(url + String.format(Utils.indexOf("", 15 - 59), Utils.indexOf("", 48 + 73), encodedFrom, Utils.indexOf("", -4 - -60), encodedTo), HistoricMachineStatistics.class, restSecurity);
        } catch (UnsupportedEncodingException e) {
            WMSLogger.getLogger(HistoricServerStatistics.class).warn(Severity.valueOf(34 + 73, ""), e);
            // On an encoding failure an empty instance is returned instead of null, so callers can
            // read the result without a null check.
            return new HistoricMachineStatistics();
        }
    }

    /**
     * Returns null after logging a warning if any link in the chain is missing: StatsManager, then
     * its database manager, then the machine database. Callers must check for null.
     */
    @Override
    public IStatsDatabase<StatsEntryMachine> getDatabase() {
        IStatsManager statsManager = StatsManager.getInstance();
        if (statsManager == null) {
            machineLogger.warn(Utils.indexOf("", 5 * 33));
            return null;
        }

        IStatsDatabaseManager dbMgr = statsManager.getStatsDatabaseManager();
        if (dbMgr == null) {
            machineLogger.warn(Utils.indexOf("", 66 + 114));
            return null;
        }

        IStatsDatabase<StatsEntryMachine> database = dbMgr.machineGetDatabase();
        if (database == null) {
            machineLogger.warn(Utils.indexOf("", 13 * 31));
            return null;
        }

        // The database is opened here, so the caller receives it ready for queries.
        database.open();
        return database;
    }
}
