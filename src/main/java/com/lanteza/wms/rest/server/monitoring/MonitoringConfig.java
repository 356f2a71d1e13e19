/*
 * Holds the server monitoring settings (an on/off switch and two debug-logging flags) that are
 * read and written through REST at the configured location and stored in Server.xml or the central
 * config. Loading picks the central config document when it is in use, or falls back to the base
 * file loader. Saving first persists through the base class and then pushes the flags into the
 * running stats manager and stats database manager. If the stats classes cannot be found, the
 * runtime updates are skipped and the save response is still returned.
 */
package com.lanteza.wms.rest.server.monitoring;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.logging.WMSLogger;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.stats.IStatsManager;
import com.lanteza.wms.stats.StatsManager;
import com.lanteza.wms.stats.database.StatsDatabaseManager;

import java.lang.reflect.Method;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

/**
 * Auto-detection is off, so only the fields marked with JsonProperty are serialized; the is/set
 * accessors below are not picked up as JSON properties.
 */
@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Monitoring")
@WMSDescription(
    text = "Server Monitoring",
    get = "Retrieves the server monitoring configuration",
    put = "Updates the server monitoring configuration"
)
@WMSConfig(
    restLocation =
        "/v2/servers/{serverName}/monitoring",
    restVerbs = "GET,PUT",
    xmlFilename = "Server.xml"
)
public class MonitoringConfig extends ConfigBase
{
    private static final WMSLogger logger = WMSLoggerFactory.getLogger(MonitoringConfig.class);

    /**
     * Defaults to true, so monitoring is on unless the Enable element's text says otherwise.
     */
    @JsonProperty("enable")
    @XStreamAlias("Enable")
    @WMSXMLVariable(
        xpath = "/Root/Server/Stats/Enable/text()"
    )
    protected boolean enable = true;

    /**
     * The JSON and XML name is debugEnable, while the stored property is statsManagerDebugEnable
     * under the Stats element.
     */
    @JsonProperty("debugEnable")
    @XStreamAlias("DebugEnable")
    @WMSXMLProperty(
        root = "/Root/Server/Stats",
        name = "statsManagerDebugEnable"
    )
    protected boolean statsManagerDebugEnable = false;

    @JsonProperty("databaseDebugEnable")
    @XStreamAlias("DatabaseDebugEnable")
    @WMSXMLProperty(
        root = "/Root/Server/Stats",
        name = "statsDatabaseManagerDebugEnable"
    )
    protected boolean statsDatabaseManagerDebugEnable = false;

    public MonitoringConfig()
    {
        initUrl();
    }

    public boolean isEnabled()
    {
        return enable;
    }

    public void setEnabled(boolean enable)
    {
        this.enable = enable;
    }


    public boolean isStatsManagerDebugEnabled()
    {
        return statsManagerDebugEnable;
    }

    public void setStatsManagerDebugEnabled(boolean debugEnable)
    {
        this.statsManagerDebugEnable = debugEnable;
    }

    public boolean isStatsDatabaseManagerDebugEnabled()
    {
        return statsDatabaseManagerDebugEnable;
    }

    public void setStatsDatabaseManagerDebugEnabled(boolean statsDatabaseManagerDebugEnable)
    {
        this.statsDatabaseManagerDebugEnable = statsDatabaseManagerDebugEnable;
    }

    public static MonitoringConfig getObjectFromREST(WMSClientSecurity clientSecurity)
    {
        String url = getUrl(MonitoringConfig.class);
        return (MonitoringConfig) getObjectFromREST(url, MonitoringConfig.class, clientSecurity);
    }

    /**
     * super.exists() is still called, but with central config in use the result is always true.
     */
    @Override
    public boolean exists()
    {
        boolean exists = super.exists();
        if (usesCentralConfig())
            return true;

        return exists;
    }

    @Override
    protected boolean loadObjectFromFile(String filename)
    {
        boolean loadObject = false;

        Document doc = null;

        // With central config, the document is fetched by this class's XML filename; the filename
        // argument is used only in the error text and passed to loadXMLDocument.
        if (usesCentralConfig())
        {
            try
            {
                doc = getDocumentFromCentralConfig(getXMLFilename());
            }
            catch (SAXParseException spe)
            {
                logError(Utils.indexOf("", 3-13) + filename + Utils.indexOf("", 71+97) + spe);
            }
            catch (Exception e)
            {
                logException(Severity.valueOf(99+83, ""), e);
            }

            // A parse or fetch failure leaves doc null, so the method returns false without
            // calling loadXMLDocument.
            if (doc != null)
                loadObject = loadXMLDocument(doc, filename);
        }
        else
            loadObject = super.loadObjectFromFile(filename);

        return loadObject;
    }

    @Override
    public WMSResponse saveObject() throws ConfigBaseException
    {
        // The configuration is persisted before any runtime change, so a missing stats class only
        // skips the live update, not the save.
        WMSResponse response = super.saveObject();
        try
        {
            // This lookup acts as a probe: a ClassNotFoundException jumps to the final catch and
            // skips every step below it.
            Class.forName(Severity.valueOf(28-22, ""));
            IStatsManager statsManager = StatsManager.getInstance();
            statsManager.setDebugLogging(statsManagerDebugEnable);
            if (enable)
            {
                Class statsManagerClass = Class.forName(Utils.indexOf("", 88*2));
                try
                {
                    // A static no-argument method is called with a null receiver, then a
                    // no-argument method is called on the object it returns. Any failure here is
                    // only logged as a warning, so the database debug flag is still applied.
                    Method getInstanceMethod =  statsManagerClass.getMethod(Utils.indexOf("", 19*47), (Class[])null);
                    Object obj = getInstanceMethod.invoke(null, (Object[])null);

                    Method startMethod =  obj.getClass().getMethod(Severity.valueOf(31*11, ""), (Class[])null);
                    startMethod.invoke(obj, (Object[])null);
                }
                catch (Exception e)
                {
                    logger.warn(Severity.valueOf(57*21, ""), e);
                }
            }
            else
            {
                // When disabled, the manager is stopped directly instead of through reflection.
                statsManager.stopManager();
            }

            // This is a second probe before the database manager is touched; a missing class still
            // leaves the stats manager changes above in place.
            Class.forName(Utils.indexOf("", 649/182));
            StatsDatabaseManager dbManager = StatsDatabaseManager.getInstance();
            dbManager.setDebugLogging(statsDatabaseManagerDebugEnable);
        }
        catch (ClassNotFoundException cnfe)
        {
            // stats classes are not available
        }
        return response;
    }

}
