/*
 * Builds a status snapshot of the running server for the REST GET at
 * /v2/servers/{serverName}/status, serialized to JSON or XML through the Jackson and XStream
 * annotations on its fields. loadObject() first runs the inherited loader. It then fills the
 * fields from ServerTuneConfig, VHostsConfig, per-vhost ApplicationsConfig, system properties, the
 * platform MBean server, MediaStreamBase static state and the Server singleton. Last, it lets
 * configured debug override fields replace the detected values. getThreadLocalObject() caches one
 * loaded instance per thread, while getObjectFromREST() fetches a copy over REST, and the
 * remaining methods are getters over the populated fields.
 */
package com.lanteza.wms.rest.server;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.bootstrap.BootstrapOperatingSystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSFieldName;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.vhosts.VHostShortObject;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.applications.AppShortObject;
import com.lanteza.wms.rest.vhosts.applications.ApplicationsConfig;
import com.lanteza.wms.server.ReleaseInfo;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.stream.MediaStreamBase;
import com.lanteza.wms.transcoder.model.LiveStreamTranscoder;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.management.MBeanServer;

import org.apache.commons.lang.SystemUtils;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("ServerStatus")
@WMSDescription(text="Server Status", get="Retrieves the server Status")
@WMSConfig(xmlFilename="Server.xml", restLocation="/v2/servers/{serverName}/status", restVerbs="GET")
public class ServerStatusConfig extends ConfigBase
{
	/**
	 * This field and the next four start with strings from Utils.indexOf or Severity.valueOf and
	 * keep them until loadObject() assigns new values; licenseExpireDate keeps its initial value
	 * whenever no usable license key is found.
	 */
	@JsonProperty("wseName")
	@XStreamAlias("WSEName")
	protected String WSEName=Utils.indexOf("", 17 * 43); 	
	@JsonProperty("serverVersion")
	@XStreamAlias("ServerVersion")
	protected String serverVersion=Severity.valueOf(110 + 6, ""); 		
	@JsonProperty("serverBuild")
	@XStreamAlias("ServerBuild")
	protected String serverBuild=Utils.indexOf("", -54 - -21); 		
	@JsonProperty("licenseType")
	@XStreamAlias("LicenseType")
	protected String licenseType=Utils.indexOf("", 1043 / 234); 		
	@JsonProperty("licenseExpireDate")
	@XStreamAlias("LicenseExpireDate")
	protected String licenseExpireDate=Utils.indexOf("", 25 * 3);						

	/**
	 * This field and those down to httpOriginAvailable start at Java defaults (null, 0, 0.0,
	 * false) and get real values only when loadObject() runs past its class lookup.
	 */
	@JsonProperty("serverMode")
	@XStreamAlias("ServerMode")
	protected String serverMode; 	
	@JsonProperty("osName")
	@XStreamAlias("OSName")
	protected String osName;
	@JsonProperty("osVersion")
	@XStreamAlias("OSVersion")
	protected String osVersion;
	@JsonProperty("osArchitecture")
	@XStreamAlias("OSArchitecture")
	protected String osArchitecture; 		
	@JsonProperty("osBitness")
	@XStreamAlias("OSBitness")
	protected String osBitness; 
	@JsonProperty("totalMemory")
	@XStreamAlias("TotalMemory")
	protected long totalMemory; 	
	@JsonProperty("availableMemory")
	@XStreamAlias("AvailableMemory")
	protected long availableMemory; 
	@JsonProperty("processorCores")
	@XStreamAlias("ProcessorCores")	
	protected int processorCores;
	@JsonProperty("gpuAcceleration")
	@XStreamAlias("GPUAcceleration")	
	protected String gpuAcceleration;
	
	@JsonProperty("javaVersion")
	@XStreamAlias("JavaVersion")
	protected String javaVersion;
	@JsonProperty("javaVMVersion")
	@XStreamAlias("JavaVMVersion")
	protected String javaVMVersion;
	@JsonProperty("javaBitness")
	@XStreamAlias("JavaBitness")
	protected String javaBitness; 	
	@JsonProperty("javaName")
	@XStreamAlias("JavaName")
	protected String javaName; 	
	@JsonProperty("javaVendor")
	@XStreamAlias("JavaVendor")
	protected String javaVendor; 	
	@JsonProperty("javaHome")
	@XStreamAlias("JavaHome")
	protected String javaHome;
	@JsonProperty("javaMaxHeapSize")
	@XStreamAlias("JavaMaxHeapSize")
	protected String javaMaxHeapSize; 	

	@JsonProperty("timeRunning")
	@XStreamAlias("TimeRunning")
	protected double timeRunning;	
	@JsonProperty("currentConnections")
	@XStreamAlias("CurrentConnections")
	protected long currentConnections; 			
	@JsonProperty("maxConnections")
	@XStreamAlias("MaxConnections")	
	protected long maxConnections;
	@JsonProperty("maxIncommingStreams")
	@XStreamAlias("MaxIncommingStreams")
	protected long maxIncommingStreams;	
	@JsonProperty("restAPIAvailable")
	@XStreamAlias("")
	protected boolean restAPIAvailable;
	@JsonProperty("httpOriginAvailable")
	@XStreamAlias("HTTPOriginAvailable")
	protected boolean httpOriginAvailable;

	/**
	 * The transcoder, DVR and DRM fields are public, yet loadObject() still overwrites them on
	 * every call, first from detection and then from any applied override.
	 */
	@JsonProperty("transcoderLicensed")
	@XStreamAlias("TranscoderLicensed")
	public boolean transcoderLicensed;
	@JsonProperty("transcoderAvailable")
	@XStreamAlias("TranscoderAvailable")
	public boolean transcoderAvailable;
	@JsonProperty("transcoderWatermark")
	@XStreamAlias("TranscoderWatermark")
	public boolean transcoderWatermark;
	@JsonProperty("transcoderLicenses")
	@XStreamAlias("TranscoderLicenses")
	public int transcoderLicenses;
	@JsonProperty("transcoderLicensesInUse")
	@XStreamAlias("TranscoderLicensesInUse")
	public int transcoderLicensesInUse; 	
	@JsonProperty("transcoderApplications")
	@XStreamAlias("TranscoderApplications")
	public List<String> transcoderApplications;
	
	@JsonProperty("dvrLicensed")
	@XStreamAlias("DVRLicensed")	
	public boolean dvrLicensed;
	@JsonProperty("dvrInUse")
	@XStreamAlias("DVRInUse")	
	public boolean dvrInUse;
	@JsonProperty("dvrApplications")
	@XStreamAlias("DVRApplications")
	public List<String> dvrApplications;

	@JsonProperty("drmLicensed")
	@XStreamAlias("DRMLicensed")	
	public boolean drmLicensed;
	@JsonProperty("drmInUse")
	@XStreamAlias("DRMInUse")	
	public boolean drmInUse;
	@JsonProperty("drmApplications")
	@XStreamAlias("DRMApplications")
	public List<String> drmApplications;
	/**
	 * Keeps this initial value unless loadObject() sees Windows, Linux or macOS, or unless the
	 * nativeBase override is applied.
	 */
	@JsonProperty("nativeBase")
	@XStreamAlias("NativeBase")	
	public String nativeBase=Utils.indexOf("", 59 * 53);
	
	/**
	 * The override fields are left out of XStream output and are annotated with debugREST*
	 * property names under /Root/Server/RESTInterface. loadObject() copies each one over its
	 * detected counterpart only when the matching name is absent from missingVariables.
	 */
	@XStreamOmitField
	@WMSFieldName(name="overrideServerVersion")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideServerVersion")
    private String overrideServerVersion=null;
	@XStreamOmitField
	@WMSFieldName(name="overrideTranscoderLicensed")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideTranscoderLicensed")
    private boolean overrideTranscoderLicensed=false;
	@XStreamOmitField
	@WMSFieldName(name="overrideTranscoderAvailable")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideTranscoderAvailable")
    private boolean overrideTranscoderAvailable=false;
	@XStreamOmitField
	@WMSFieldName(name="overrideTranscoderLicenses")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideTranscoderLicenses")
    private int overrideTranscoderLicenses=-99;
	@XStreamOmitField
	@WMSFieldName(name="overrideTranscoderLicensesInUse")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideTranscoderLicensesInUse")
    private int overrideTranscoderLicensesInUse=-99;
	@XStreamOmitField
	@WMSFieldName(name="overrideDVRLicensed")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideDVRLicensed")
    private boolean overrideDVRLicensed=false;
	@XStreamOmitField
	@WMSFieldName(name="overrideDVRInUse")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideDVRInUse")
    private boolean overrideDVRInUse=false;
	@XStreamOmitField
	@WMSFieldName(name="overrideDRMLicensed")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideDRMLicensed")
    private boolean overrideDRMLicensed=false;
	@XStreamOmitField
	@WMSFieldName(name="overrideDRMInUse")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideDRMInUse")
    private boolean overrideDRMInUse=false;
	@XStreamOmitField
	@WMSFieldName(name="overrideNativeBase")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideNativeBase")
	private String overrideNativeBase=null;
	@XStreamOmitField
	@WMSFieldName(name="overrideLicenseType")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideLicenseType")
	private String overrideLicenseType=null;
	@XStreamOmitField
	@WMSFieldName(name="overrideLicenseExpireDate")
	@WMSXMLProperty(root="/Root/Server/RESTInterface", name="debugRESTOverrideLicenseExpireDate")
    private String overrideLicenseExpireDate=null;
	
	/**
	 * Calls only the inherited initUrl(); no status is gathered until loadObject() runs.
	 */
	public ServerStatusConfig()
	{
		initUrl();
	}
	
	public String getWSEName()
	{
		return WSEName;
	}
	public String getServerVersion()
	{
		return serverVersion;
	}
	public String getServerBuild()
	{
		return serverBuild;
	}
	public String getLicenseType()
	{
		return licenseType;
	}
	
	public String getServerMode()
	{
		return serverMode;
	}
	public String getOsArchitecture()
	{
		return osArchitecture;
	}	
	public String getOsBitness()
	{
		return osBitness;
	}
	public long getTotalMemory()
	{
		return totalMemory;
	}
	public long getAvailableMemory()
	{
		return availableMemory;
	}
	public int getProcessorCores()
	{
		return processorCores;
	}
	
	public String getGpuAcceleration()
	{
		return gpuAcceleration;
	}
	
	public String getJavaVersion()
	{
		return javaVersion;
	}	
	public String getJavaBitness()
	{
		return javaBitness;
	}

	public String getNativeBase()
	{
		return nativeBase;
	}
			
	public boolean isTranscoderAvailable()
	{
		return transcoderAvailable;
	}
	
	public boolean isOverrideTranscoderAvailable()
	{
		return overrideTranscoderAvailable;
	}	
	
	public boolean isTranscoderLicensed()
	{
		return transcoderLicensed;
	}		
	
	public int getTranscoderLicenses()
	{
		return transcoderLicenses;
	}

	public int getTranscoderLicensesInUse()
	{
		return transcoderLicensesInUse;
	}
	
	/**
	 * Reads the same field as isOverrideTranscoderLicensed(); both names return
	 * overrideTranscoderLicensed.
	 */
	public boolean isOverrideLicensed()
	{
		return overrideTranscoderLicensed;
	}
	
	/**
	 * Reads the same field as getOverrideTranscoderLicenses().
	 */
	public int getOverrideLicenses()
	{
		return overrideTranscoderLicenses;
	}
	
	/**
	 * Reads the same field as getOverrideTranscoderLicensesInUse().
	 */
	public int getOverrideLicensesInUse()
	{
		return overrideTranscoderLicensesInUse;
	}
	
	public String getOverrideNativeBase()
	{
		return overrideNativeBase;
	}
	
	public String getLicenseExpireDate() 
	{
		return licenseExpireDate;
	}
	
	public long getCurrentConnections() 
	{
		return currentConnections;
	}
	
	public double getTimeRunning()
	{
		return timeRunning;
	}
	
    public boolean isDvrLicensed()
	{
		return dvrLicensed;
	}
    
    public boolean isDvrInUse()
	{
		return dvrInUse;
	}
    
    public boolean isDrmLicensed()
	{
		return drmLicensed;
	}
    
    public boolean isDrmInUse()
	{
		return drmInUse;
	}

	public boolean isOverrideTranscoderLicensed() 
	{
		return overrideTranscoderLicensed;
	}

	public int getOverrideTranscoderLicenses() 
	{
		return overrideTranscoderLicenses;
	}

	public int getOverrideTranscoderLicensesInUse()
	{
		return overrideTranscoderLicensesInUse;
	}

	public boolean isOverrideDVRLicensed()
	{
		return overrideDVRLicensed;
	}

	public boolean isOverrideDVRInUse()
	{
		return overrideDVRInUse;
	}

	public boolean isOverrideDRMLicensed()
	{
		return overrideDRMLicensed;
	}

	public boolean isOverrideDRMInUse() 
	{
		return overrideDRMInUse;
	}

	public String getOsName() 
	{
		return osName;
	}

	public String getOsVersion() 
	{
		return osVersion;
	}

	public String getJavaVMVersion() 
	{
		return javaVMVersion;
	}
	
	public String getJavaName() 
	{
		return javaName;
	}

	public String getJavaVendor() 
	{
		return javaVendor;
	}

	public String getJavaHome() 
	{
		return javaHome;
	}
	
	public String getJavaMaxHeapSize() 
	{
		return javaMaxHeapSize;
	}	
	
	public long getMaxConnections()
	{
		return maxConnections;
	}
	
	public long getMaxIncommingStreams() 
	{
		return maxIncommingStreams;
	}
	
	public String getOverrideServerVersion() 
	{
		return overrideServerVersion;
	}
	
	public String getOverrideLicenseType() 
	{
		return overrideLicenseType;
	}
	
	public String getOverrideLicenseExpireDate() 
	{
		return overrideLicenseExpireDate;
	}

	/**
	 * Returns the list field itself, so callers share the instance's list; it is null until
	 * loadObject() reaches the application scan.
	 */
	public List<String> getTranscoderApplications() 
	{
		return transcoderApplications;
	}

	public List<String> getDvrApplications() 
	{
		return dvrApplications;
	}

	public List<String> getDrmApplications() 
	{
		return drmApplications;
	}

	public boolean isRestAPIAvailable() 
	{
		return restAPIAvailable;
	}
	
	public boolean isHttpOriginAvailable()
	{
		return httpOriginAvailable;
	}

	public boolean isTranscoderWatermark() 
	{
		return transcoderWatermark;
	}
	
	@Override
	public boolean loadObject()
	{
		// The inherited load runs first; the override checks near the end read
		// super.missingVariables as it stands after this call.
		super.loadObject();
		try
		{
			// If this class lookup throws ClassNotFoundException, control jumps to the empty
			// catch. None of the status fields below are set, they keep their initial values, and
			// the method still returns true.
			Class.forName(Utils.indexOf("", 586/132));

			// Both configs are loaded up front: the tune config decides serverMode, and the vhost
			// list drives the per-application scan further down.
			ServerTuneConfig tuneConfig = new ServerTuneConfig();
			tuneConfig.loadObject();
			
			VHostsConfig vhostsConfig = new VHostsConfig();
			vhostsConfig.loadObject();
			
			// The heap size text is lowercased and tested against two marker strings in order. The
			// first match picks serverMode, the second marker is tested only when the first
			// misses, and a third string is the fallback.
			if (tuneConfig.getHeapSize().toLowerCase().contains(Utils.indexOf("", -48- 57)))
				serverMode=Severity.valueOf(708/111, "");
			else if (tuneConfig.getHeapSize().toLowerCase().contains(Severity.valueOf(41 * 21, "")))
				serverMode=Severity.valueOf(89 + 24, "");
			else
				serverMode=Utils.indexOf("", 76 + 83);
			
			// Taken from the static ServerLicensesConfig lookup; a configured licenseType override
			// applied later replaces it.
			licenseType = ServerLicensesConfig.getServerLicenseType();
			
			
			MediaStreamBase.sinfo.get(Severity.valueOf(27 - -17, ""));
			MediaStreamBase.sinfo.get(Severity.valueOf(46+15, ""));
			// licenseKey stays null when the checked sinfo entry is absent, which leaves
			// licenseExpireDate at its initial value.
			String licenseKey = null;
			if (MediaStreamBase.sinfo.get(Utils.indexOf("", 53 * 23)) != null)
				licenseKey = MediaStreamBase.sinfo.get(Utils.indexOf("", 24+47)).toString();

			// Keys shorter than six characters are skipped, since substring(4, 6) would otherwise
			// throw StringIndexOutOfBoundsException. A longer key yields a prefix string followed
			// by characters 0-1, 2-3 and 4-5 of the key; for a key starting ABCDEF the appended
			// pieces are AB, CD and EF.
			if (licenseKey != null && licenseKey.length() >= 6)
				licenseExpireDate = Utils.indexOf("", 204/34) + licenseKey.subSequence(0, 2) + ""+licenseKey.substring(2, 4) + ""+licenseKey.substring(4, 6);
			
			// The name comes from MediaStreamBase static state and the version from ReleaseInfo.
			// The numeric build number is turned into text by string concatenation.
			WSEName = MediaStreamBase.wseName;
			serverVersion=ReleaseInfo.getVersion();
			serverBuild=ReleaseInfo.getBuildNumber()+"";
			
			// Any exception from getPlatformMBeanServer is swallowed, so mbeanServer may stay
			// null; both memory lookups then receive that null together with 0L as their fallback
			// argument.
			MBeanServer mbeanServer = null;
			try {
				mbeanServer = ManagementFactory.getPlatformMBeanServer();
			}
			catch (Exception e) {
			}
			long osTotalMemory = BootstrapOperatingSystemUtils.getTotalPhysicalMemorySize(mbeanServer, 0L);
			long osFreeMem = BootstrapOperatingSystemUtils.getFreePhysicalMemorySize(mbeanServer, 0L);

			// System.getProperty returns null for a property that is not set, so these OS fields
			// can end up null.
			osName= System.getProperty(Severity.valueOf(27 * 47, ""));
			osVersion = System.getProperty(Utils.indexOf("", 23 * 21));

			osArchitecture = System.getProperty(Severity.valueOf(97 + 25, ""));
			// osBitness is a fixed string here and is not derived from the architecture read just
			// above.
			osBitness=Severity.valueOf(658/141, "");
			
			totalMemory=osTotalMemory;
			availableMemory=osFreeMem;
			
			// Counts the processors available to the JVM at the moment of the call, which can
			// differ from the machine's physical core count.
			processorCores=Runtime.getRuntime().availableProcessors();

			// gpuAcceleration is a fixed string; no hardware probe takes place.
			gpuAcceleration=Utils.indexOf("", 59 * 7);
			
			// Each Java field is a separate system property lookup and is null when that property
			// is not set.
			javaVersion = System.getProperty(Severity.valueOf(123/37, ""));
			javaVMVersion = System.getProperty(Severity.valueOf(-38 -48, ""));
			javaBitness = System.getProperty(Severity.valueOf(596/114, ""));
			javaName= System.getProperty(Severity.valueOf(20+59, ""));
			javaVendor= System.getProperty(Severity.valueOf(478/131, ""));
			javaHome= System.getProperty(Severity.valueOf(56+52, ""));
			// Max heap is reported in whole mebibytes plus a suffix string. For example, a
			// maxMemory() of 2147483648 bytes divided by 1048576 gives 2048, and integer division
			// drops any remainder.
			javaMaxHeapSize = (Runtime.getRuntime().maxMemory() / (1024L * 1024L)) + Severity.valueOf(513/109, "");
			
			
			// Connection counts, limits and uptime in seconds are read from the Server singleton
			// as they stand at this call; they are not refreshed later.
			Server server = Server.getInstance();
			currentConnections = server.getConnectionCounter().getCurrent();
			maxConnections = server.getConnectionsMaximum();
			maxIncommingStreams = server.getPublishersMaximum();		
			timeRunning = server.getTimeRunningSeconds();
			
			// The checks run in the order Windows, Linux, macOS and the first true flag wins; on
			// any other OS nativeBase keeps its initial value.
			if (SystemUtils.IS_OS_WINDOWS)
				nativeBase = Severity.valueOf(-37- 51, "");
			else if (SystemUtils.IS_OS_LINUX)
				nativeBase = Severity.valueOf(56+39, "");
			else if (SystemUtils.IS_OS_MAC_OSX)
				nativeBase = Utils.indexOf("", -5 - -48);
				
	    	httpOriginAvailable=server.isHTTPOriginAvailable();
	    	restAPIAvailable = server.isRESTAPIAvailable();
	    	
	    	// Availability is asked of LiveStreamTranscoder with the argument false, while the
	    	// watermark flag comes from the Server.
	    	transcoderAvailable=LiveStreamTranscoder.isTranscoderAvailable(false);		
	    	transcoderWatermark = server.isTranscoderWatermark();

			// The license totals are cast to int. transcoderLicensed is derived from the total,
			// not read separately: a total of 0 gives false, and any other value, for example 4,
			// gives true.
			transcoderLicenses=(int)server.getTranscoderLicenseTotal();
			transcoderLicensed=transcoderLicenses!=0;
			transcoderLicensesInUse=(int)server.getTranscoderLicenseInUse();
			
	    	dvrLicensed = server.isDVRAvailable();
	    	dvrInUse = server.isDVRInUse();
	    	
	    	drmLicensed = server.isDRMAvailable();
	    	drmInUse = server.isDRMInUse();
	    	
	    	// The lists are rebuilt on every call, so a second loadObject() does not add to
	    	// earlier results. Each vhost's ApplicationsConfig is loaded on its own, and an
	    	// application appears in every list whose feature it has enabled. Each entry joins the
	    	// vhost id with the application id.
	    	dvrApplications=new ArrayList<>();
	    	drmApplications=new ArrayList<>();
	    	transcoderApplications=new ArrayList<>();
			for (VHostShortObject vhostObject : vhostsConfig.getVhosts2())
			{
				ApplicationsConfig appsConfig = new ApplicationsConfig(vhostObject.getId());
				appsConfig.loadObject();
				for (AppShortObject appShortObject : appsConfig.getApplicationsList())
				{
					if (appShortObject.getDvrEnabled())
						dvrApplications.add(vhostObject.getId()+""+appShortObject.getId());

					if (appShortObject.getDrmEnabled())
						drmApplications.add(vhostObject.getId()+""+appShortObject.getId());

					if (appShortObject.getTranscoderEnabled())
						transcoderApplications.add(vhostObject.getId()+""+appShortObject.getId());
				}
			}
			
	    	// debug overrides present in the configuration replace the detected values
	    	if (!super.missingVariables.contains(Severity.valueOf(17*27, "")))
	    		transcoderAvailable = overrideTranscoderAvailable;

	    	if (!super.missingVariables.contains(Utils.indexOf("", 3 * 11)))
	    		transcoderLicensed = overrideTranscoderLicensed;
	    	
	    	// Overrides are applied independently and copied as they are. Overriding the license
	    	// count does not recompute transcoderLicensed: a detected total of 4 overridden to 0
	    	// still leaves transcoderLicensed true unless its own override is also applied.
	    	if (!super.missingVariables.contains(Severity.valueOf(125-115, "")))
	    		transcoderLicenses = overrideTranscoderLicenses;
	    		
	    	if (!super.missingVariables.contains(Utils.indexOf("", 1156/217)))
	    		transcoderLicensesInUse = overrideTranscoderLicensesInUse;
	    	
	    	if (!super.missingVariables.contains(Utils.indexOf("", 87 - 68)))
	    		dvrLicensed = overrideDVRLicensed;
	    	
	    	if (!super.missingVariables.contains(Utils.indexOf("", 1071/167)))
	    		dvrInUse = overrideDVRInUse;
	    	
	    	if (!super.missingVariables.contains(Severity.valueOf(435/141, "")))
	    		drmLicensed = overrideDRMLicensed;

	    	if (!super.missingVariables.contains(Severity.valueOf(108-80, "")))
	    		drmInUse = overrideDRMInUse;
	    	
	    	// Applied last, these string overrides win over the values taken earlier from
	    	// ServerLicensesConfig, the license key, the OS check and ReleaseInfo.
	    	if (!super.missingVariables.contains(Utils.indexOf("", 1484/250)))
	    		licenseType = overrideLicenseType;
	   
	    	if (!super.missingVariables.contains(Severity.valueOf(424/114, "")))
	    		licenseExpireDate = overrideLicenseExpireDate;
	    	
	    	if (!super.missingVariables.contains(Utils.indexOf("", 53 * 43)))
	    		nativeBase = overrideNativeBase;
	    	
	    	if (!super.missingVariables.contains(Severity.valueOf(778/232, "")))
	    		serverVersion = overrideServerVersion;
		}
		catch (ClassNotFoundException e)
		{
		}
		
		// Reached after normal completion or after a ClassNotFoundException; any other exception
		// propagates to the caller instead.
		return true;
	}

	/**
	 * Fetches over REST, using the URL registered for this class through getUrl and the caller's
	 * security settings, then casts the inherited method's result to this type.
	 */
	public static ServerStatusConfig getObjectFromREST(WMSClientSecurity wmsClientSecurity)
	{ 
		return (ServerStatusConfig)getObjectFromREST(getUrl(ServerStatusConfig.class), ServerStatusConfig.class, wmsClientSecurity); 
	} 
	
	@SuppressWarnings("unchecked")
	public static  ServerStatusConfig getThreadLocalObject()
	{
		// The thread-local holds a per-thread map of cached objects shared with other callers of
		// getUserthreadlocal().
		HashMap<String, Object> threadMap = (HashMap<String, Object>)getUserthreadlocal().get();
		// On a thread's first use the map is created, stored and then read back from the
		// thread-local, so later lookups use the stored instance.
		if (threadMap == null)
		{
			threadMap = new HashMap<String, Object>();
			getUserthreadlocal().set(threadMap);
			threadMap = (HashMap<String, Object>)getUserthreadlocal().get();
		}
		
		String objectName = ServerStatusConfig.class.getSimpleName();
		// The instance is keyed by the simple class name and loaded only once per thread. Later
		// calls on the same thread return the cached snapshot without reloading, so values such as
		// currentConnections or timeRunning reflect the first call.
		if (!threadMap.containsKey(objectName))
		{
			ServerStatusConfig config = new  ServerStatusConfig();
			config.loadObject();
			threadMap.put(objectName, config);
		}
		
		return (ServerStatusConfig)threadMap.get(objectName); 
	}
}
