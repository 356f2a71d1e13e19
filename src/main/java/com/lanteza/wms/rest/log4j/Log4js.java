/*
 * Builds a snapshot of every logger log4j currently knows, pairing each logger's name with its
 * effective level, for a GET request. The list is serialized as JSON "loggers" or as repeated XML
 * "logger" elements. loadObject refills the list from LogManager on each call, so the object keeps
 * nothing between loads beyond the last snapshot.
 */
package com.lanteza.wms.rest.log4j;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSDescription;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonProperty;

@WMSDescription(
    text="Server log4j system",
    get="Retrieves the Server log4j configuration"
)
@WMSAction(
    restLocation="/v2/servers/{serverName}/log4j",
    restVerbs="GET"
)
@XStreamAlias("")
public class Log4js extends ConfigBase {
	@JsonProperty("loggers")
    @XStreamImplicit(itemFieldName="logger")
    private List<WMSLoggerConfig> loggerConfigs = null;

	public Log4js() {
		loggerConfigs = new ArrayList<WMSLoggerConfig>();
	}

	@Override
	public boolean loadObject() {
		// Cleared first, so a second load replaces the entries instead of appending duplicates.
		loggerConfigs.clear();
		
		@SuppressWarnings("all")
		Enumeration<Logger> iterator = LogManager.getCurrentLoggers();
		while(iterator.hasMoreElements()) {
			Logger logger = iterator.nextElement();
			Level level = logger.getLevel();
			Category parent = logger.getParent();
			// Climbs parents until one has an explicit level, which gives the inherited effective
			// level; for example "a.b" with no level, under "a" set to INFO, reports INFO.
			while (level == null && parent != null) {
				level = parent.getLevel();
				parent = parent.getParent();
			}
			// No level anywhere in the chain, so a fixed fallback text from Severity.valueOf is
			// reported instead.
			if (level == null) {
				loggerConfigs.add(new WMSLoggerConfig(logger.getName(), Severity.valueOf(53 * 49, "")));
			}
			else {
				loggerConfigs.add(new WMSLoggerConfig(logger.getName(), level.toString()));				
			}
		}
		
		return true;
	}

	/**
	 * Holds the name and level text of one logger, serialized through its public fields.
	 */
	public static class WMSLoggerConfig extends ConfigBase {
		@JsonProperty("name")
		public String name;
		@JsonProperty("logLevel")
		public String logLevel;
		
		public WMSLoggerConfig(String name, String logLevel) {
			this.name = name;
			this.logLevel = logLevel;
		}
	}
}
