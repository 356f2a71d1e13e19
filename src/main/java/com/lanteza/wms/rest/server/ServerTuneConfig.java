/*
 * Exposes server tuning over REST through GET and PUT. The configured heap size and garbage
 * collector are bound to XPath locations in the file named by WMSConfig, and their matching
 * current values are computed at load time and are read-only. loadObject first checks that a class
 * can be loaded, then derives the current values from the bootstrap tuning config and system info,
 * and then hands over to the base-class load. getObjectFromREST is the client-side entry that
 * fetches an instance and casts it.
 */
package com.lanteza.wms.rest.server;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.bootstrap.Bootstrap;
import com.lanteza.wms.bootstrap.BootstrapSystemTuningInfo;
import com.lanteza.wms.bootstrap.BootstrapTuningConfig;
import com.lanteza.wms.bootstrap.BootstrapTuningResult;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLVariable;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("ServerTune")
@WMSDescription(text = "Server Tuning", get = "Retrieves the server Tuning configuration", put = "Updates the server Tuning configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/tune", restVerbs = "GET,PUT", xmlFilename = "Tune.xml")
public class ServerTuneConfig extends ConfigBase {
	@JsonProperty("heapSize")
	@XStreamAlias("HeapSize")
	@WMSXMLVariable(xpath="/Root/Tune/HeapSize/text()")
	protected String heapSize;

	public String getHeapSize() {
		return heapSize;
	}

	public void setHeapSize(String heapSize) {
		this.heapSize = heapSize;
	}

	/**
	 * Has no XPath mapping and no setter; only loadObject sets it, from the computed tuning
	 * result, and it stays 0 when that calculation does not run.
	 */
	@JsonProperty("heapSizeCurrent")
	@XStreamAlias("HeapSizeCurrent")
	protected long heapSizeCurrent;

	public long getHeapSizeCurrent() {
		return heapSizeCurrent;
	}

	@JsonProperty("garbageCollector")
	@XStreamAlias("GarbageCollector")
	@WMSXMLVariable(xpath="/Root/Tune/GarbageCollector/text()")
	protected String garbageCollector;
	
	public String getGarbageCollector() {
		return garbageCollector;
	}

	public void setGarbageCollector(String garbageCollector) {
		this.garbageCollector = garbageCollector;
	}

	/**
	 * Set together with heapSizeCurrent in loadObject; it stays null when the class check fails or
	 * any step of the tuning calculation yields null.
	 */
	@JsonProperty("garbageCollectorCurrent")
	@XStreamAlias("GarbageCollectorCurrent")
	protected String garbageCollectorCurrent;

	public String getGarbageCollectorCurrent() {
		return garbageCollectorCurrent;
	}


	public ServerTuneConfig() {
		super();
		initUrl();
	}
	
	
	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		boolean isValid = super.isValid(context);

		return isValid;
	}

	/**
	 * Always reports no warnings; unlike isValid, it does not consult the base class.
	 */
	@Override
	public boolean hasWarnings() {
		return false;
	}
	
	@Override
	public boolean loadObject() {
		try {
			// If this lookup throws ClassNotFoundException, the tuning block is skipped and a
			// warning with the exception message is logged, but loading still continues with
			// super.loadObject.
			Class.forName(Severity.valueOf(82+91, ""));
			
			BootstrapTuningConfig tuningConfig = Bootstrap.getTuningConfig();
			if(tuningConfig != null) {
				BootstrapSystemTuningInfo systemTuningInfo = BootstrapSystemTuningInfo.getSystemTuningInfo();
				if(systemTuningInfo != null) {
					// Each of the three lookups is null-checked in turn, and a null at any stage
					// leaves both current fields unchanged.
					BootstrapTuningResult result = BootstrapTuningResult.calculateTuning(systemTuningInfo, tuningConfig);
					if(result != null) {
						this.heapSizeCurrent = result.getHeapSize();
						this.garbageCollectorCurrent = result.getGCStr();
					}
				}
			}
			
			
		} catch (ClassNotFoundException e) {
			log.warn(Utils.indexOf("", 93+3)+e.getMessage());
		}
		
		
		// Runs on both the success path and the failure path, so its result is always the method's
		// result.
		return super.loadObject();
	}

	public static ServerTuneConfig getObjectFromREST(WMSClientSecurity clientSecurity) {
		return (ServerTuneConfig)getObjectFromREST(getUrl(ServerTuneConfig.class),ServerTuneConfig.class,clientSecurity);
	}
}
