/*
 * Holds an application's DRM settings as a REST resource that can be read and updated, with each
 * field mapped to JSON, to XStream XML and to the application's XML file through annotations.
 * Loading from XML first fills the license type and in-use flag from the thread's server status,
 * then lets the base class read the rest. Before a save, isValid requires a key server address and
 * a positive port for each Verimatrix protection that is switched on, and saveObject refreshes the
 * application info cache. Three module descriptions live in shared static fields that initModules
 * builds once, and both constructors call it.
 */
package com.lanteza.wms.rest.vhosts.applications.drm;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.server.ServerStatusConfig;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.rest.vhosts.applications.ApplicationsConfig;
import com.lanteza.wms.rest.vhosts.applications.modules.ModuleConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("DRM")
@WMSDescription(text = "Application DRM", get = "Retrieves the DRM configuration for the specified Application", put = "Updates the DRM configuration for the specified Application")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/drm", restVerbs = "GET,PUT", xmlFilename = "Application.xml")
public class DRMConfig extends ApplicationConfigBase {
	
	/**
	 * Unlike most fields here, licenseType and inUse carry no WMSXMLProperty; loadXMLNode fills
	 * them from the server status.
	 */
	@JsonProperty("licenseType")
	@XStreamAlias("LicenseType")
	protected String licenseType;

	@JsonProperty("inUse")
	@XStreamAlias("InUse")
	protected boolean inUse;
	
	@JsonProperty("ezDRMUsername")
	@XStreamAlias("EZDRMUsername")
	@WMSXMLProperty(root="/Root/Application", name="", defaultValue="")
	protected String drmEZDRMUsername;
	
	@JsonProperty("ezDRMPassword")
	@XStreamAlias("EZDRMPassword")
	@WMSXMLProperty(root="/Root/Application", name="", defaultValue="")
	protected String drmEZDRMPassword;
	
	@JsonProperty("buyDRMUserKey")
	@XStreamAlias("BuyDRMUserKey")
	@WMSXMLProperty(root="/Root/Application", name="drmBuyDRMUserKey", defaultValue="")
	protected String drmBuyDRMUserKey;
	
	@JsonProperty("buyDRMProtectSmoothStreaming")
	@XStreamAlias("BuyDRMProtectSmoothStreaming")
	@WMSXMLProperty(root="/Root/Application", name="drmBuyDRMProtectSmoothStreaming", defaultValue="false")
	protected boolean drmBuyDRMProtectSmoothStreaming;
	
	@JsonProperty("buyDRMProtectCupertinoStreaming")
	@XStreamAlias("BuyDRMProtectCupertinoStreaming")
	@WMSXMLProperty(root="/Root/Application", name="drmBuyDRMProtectCupertinoStreaming", defaultValue="false")
	protected boolean drmBuyDRMProtectCupertinoStreaming;
	
	@JsonProperty("buyDRMProtectMpegDashStreaming")
	@XStreamAlias("BuyDRMProtectMpegDashStreaming")
	@WMSXMLProperty(root="/Root/Application", name="drmBuyDRMProtectMpegDashStreaming", defaultValue="false")
	protected boolean drmBuyDRMProtectMpegDashStreaming;
	
	@JsonProperty("verimatrixProtectCupertinoStreaming")
	@XStreamAlias("VerimatrixProtectCupertinoStreaming")
	@WMSXMLProperty(root="/Root/Application", name="drmVerimatrixProtectCupertinoStreaming", defaultValue="false")
	protected boolean drmVerimatrixProtectCupertinoStreaming;
	
	@JsonProperty("verimatrixCupertinoKeyServerIpAddress")
	@XStreamAlias("VerimatrixCupertinoKeyServerIpAddress")
	@WMSXMLProperty(root="/Root/Application", name="drmVerimatrixCupertinoKeyServerIpAddress", defaultValue="")
	protected String drmVerimatrixCupertinoKeyServerIpAddress;
	
	/**
	 * The default of 0 fails isValid whenever Cupertino protection is on, so turning that
	 * protection on also needs a port of 1 or more.
	 */
	@JsonProperty("verimatrixCupertinoKeyServerPort")
	@XStreamAlias("VerimatrixCupertinoKeyServerPort")
	@WMSXMLProperty(root="/Root/Application", name="drmVerimatrixCupertinoKeyServerPort", defaultValue="0")
	protected int drmVerimatrixCupertinoKeyServerPort;
	
	@JsonProperty("verimatrixCupertinoVODPerSessionKeys")
	@XStreamAlias("VerimatrixCupertinoVODPerSessionKeys")
	@WMSXMLProperty(root="/Root/Application", name="drmVerimatrixCupertinoVODPerSessionKeys", defaultValue="false")
	protected boolean drmVerimatrixCupertinoVODPerSessionKeys;
	
	@JsonProperty("verimatrixProtectSmoothStreaming")
	@XStreamAlias("VerimatrixProtectSmoothStreaming")
	@WMSXMLProperty(root="/Root/Application", name="drmVerimatrixProtectSmoothStreaming", defaultValue="false")
	protected boolean drmVerimatrixProtectSmoothStreaming;
	
	@JsonProperty("verimatrixSmoothKeyServerIpAddress")
	@XStreamAlias("VerimatrixSmoothKeyServerIpAddress")
	@WMSXMLProperty(root="/Root/Application", name="drmVerimatrixSmoothKeyServerIpAddress", defaultValue="")
	protected String drmVerimatrixSmoothKeyServerIpAddress;
	
	/**
	 * Same rule as the Cupertino port: 0 is the default and is rejected when Smooth protection is
	 * on.
	 */
	@JsonProperty("verimatrixSmoothKeyServerPort")
	@XStreamAlias("VerimatrixSmoothKeyServerPort")
	@WMSXMLProperty(root="/Root/Application", name="drmVerimatrixSmoothKeyServerPort", defaultValue="0")
	protected int drmVerimatrixSmoothKeyServerPort;
	
	@JsonProperty("cupertinoEncryptionAPIBased")
	@XStreamAlias("CupertinoEncryptionAPIBased")
	@WMSXMLProperty(root="/Root/Application", name="cupertinoEncryptionAPIBased", defaultValue="false")
	protected boolean cupertinoEncryptionAPIBased;
	
	/**
	 * The nested stream map objects stay null until they are set or deserialized.
	 */
	@JsonProperty("buyDRMStreamMaps")
	@XStreamAlias("BuyDRMStreamMaps")
	protected BuyDRMStreamMapsConfig buyDRMStreamMapObject;
	
	@JsonProperty("verimatrixStreamMaps")
	@XStreamAlias("VerimatrixStreamMaps")
	protected VerimatrixStreamMapsConfig verimatrixStreamMapObject;
	
	/**
	 * These static module descriptions are shared by every instance and left out of XStream
	 * output; each stays null until initModules runs.
	 */
	@XStreamOmitField
	public static ModuleConfig drmEZDRMMod = null;
	@XStreamOmitField
	public static ModuleConfig drmBUYDRMMod = null;
	@XStreamOmitField
	public static ModuleConfig drmVerimatrixMod = null;
	
	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public String getDrmEZDRMUsername() {
		return drmEZDRMUsername;
	}

	public void setDrmEZDRMUsername(String drmEZDRMUsername) {
		this.drmEZDRMUsername = drmEZDRMUsername;
	}

	public String getDrmEZDRMPassword() {
		return drmEZDRMPassword;
	}

	public void setDrmEZDRMPassword(String drmEZDRMPassword) {
		this.drmEZDRMPassword = drmEZDRMPassword;
	}

	public String getDrmBuyDRMUserKey() {
		return drmBuyDRMUserKey;
	}

	public void setDrmBuyDRMUserKey(String drmBuyDRMUserKey) {
		this.drmBuyDRMUserKey = drmBuyDRMUserKey;
	}

	public boolean isDrmBuyDRMProtectSmoothStreaming() {
		return drmBuyDRMProtectSmoothStreaming;
	}

	public void setDrmBuyDRMProtectSmoothStreaming(boolean drmBuyDRMProtectSmoothStreaming) {
		this.drmBuyDRMProtectSmoothStreaming = drmBuyDRMProtectSmoothStreaming;
	}

	public boolean isDrmBuyDRMProtectCupertinoStreaming() {
		return drmBuyDRMProtectCupertinoStreaming;
	}

	public void setDrmBuyDRMProtectCupertinoStreaming(boolean drmBuyDRMProtectCupertinoStreaming) {
		this.drmBuyDRMProtectCupertinoStreaming = drmBuyDRMProtectCupertinoStreaming;
	}

	public boolean isDrmBuyDRMProtectMpegDashStreaming() {
		return drmBuyDRMProtectMpegDashStreaming;
	}

	public void setDrmBuyDRMProtectMpegDashStreaming(boolean drmBuyDRMProtectMpegDashStreaming) {
		this.drmBuyDRMProtectMpegDashStreaming = drmBuyDRMProtectMpegDashStreaming;
	}

	public BuyDRMStreamMapsConfig getBuyDRMStreamMapObject() {
		return buyDRMStreamMapObject;
	}

	public void setBuyDRMStreamMapObject(BuyDRMStreamMapsConfig buyDRMStreamMapObject) {
		this.buyDRMStreamMapObject = buyDRMStreamMapObject;
	}

	public boolean isDrmVerimatrixProtectCupertinoStreaming() {
		return drmVerimatrixProtectCupertinoStreaming;
	}

	public void setDrmVerimatrixProtectCupertinoStreaming(boolean drmVerimatrixProtectCupertinoStreaming) {
		this.drmVerimatrixProtectCupertinoStreaming = drmVerimatrixProtectCupertinoStreaming;
	}

	public String getDrmVerimatrixCupertinoKeyServerIpAddress() {
		return drmVerimatrixCupertinoKeyServerIpAddress;
	}

	public void setDrmVerimatrixCupertinoKeyServerIpAddress(String drmVerimatrixCupertinoKeyServerIpAddress) {
		this.drmVerimatrixCupertinoKeyServerIpAddress = drmVerimatrixCupertinoKeyServerIpAddress;
	}

	public int getDrmVerimatrixCupertinoKeyServerPort() {
		return drmVerimatrixCupertinoKeyServerPort;
	}

	public void setDrmVerimatrixCupertinoKeyServerPort(int drmVerimatrixCupertinoKeyServerPort) {
		this.drmVerimatrixCupertinoKeyServerPort = drmVerimatrixCupertinoKeyServerPort;
	}

	public boolean isDrmVerimatrixCupertinoVODPerSessionKeys() {
		return drmVerimatrixCupertinoVODPerSessionKeys;
	}

	public void setDrmVerimatrixCupertinoVODPerSessionKeys(boolean drmVerimatrixCupertinoVODPerSessionKeys) {
		this.drmVerimatrixCupertinoVODPerSessionKeys = drmVerimatrixCupertinoVODPerSessionKeys;
	}

	public boolean isDrmVerimatrixProtectSmoothStreaming() {
		return drmVerimatrixProtectSmoothStreaming;
	}

	public void setDrmVerimatrixProtectSmoothStreaming(boolean drmVerimatrixProtectSmoothStreaming) {
		this.drmVerimatrixProtectSmoothStreaming = drmVerimatrixProtectSmoothStreaming;
	}

	public String getDrmVerimatrixSmoothKeyServerIpAddress() {
		return drmVerimatrixSmoothKeyServerIpAddress;
	}

	public void setDrmVerimatrixSmoothKeyServerIpAddress(String drmVerimatrixSmoothKeyServerIpAddress) {
		this.drmVerimatrixSmoothKeyServerIpAddress = drmVerimatrixSmoothKeyServerIpAddress;
	}

	public int getDrmVerimatrixSmoothKeyServerPort() {
		return drmVerimatrixSmoothKeyServerPort;
	}

	public void setDrmVerimatrixSmoothKeyServerPort(int drmVerimatrixSmoothKeyServerPort) {
		this.drmVerimatrixSmoothKeyServerPort = drmVerimatrixSmoothKeyServerPort;
	}

	public VerimatrixStreamMapsConfig getVerimatrixStreamMapObject() {
		return verimatrixStreamMapObject;
	}

	public void setVerimatrixStreamMapObject(VerimatrixStreamMapsConfig verimatrixStreamMapObject) {
		this.verimatrixStreamMapObject = verimatrixStreamMapObject;
	}

	public boolean isCupertinoEncryptionAPIBased() {
		return cupertinoEncryptionAPIBased;
	}

	public void setCupertinoEncryptionAPIBased(boolean cupertinoEncryptionAPIBased) {
		this.cupertinoEncryptionAPIBased = cupertinoEncryptionAPIBased;
	}

	/**
	 * Both constructors call initModules, so the shared modules exist as soon as any DRMConfig has
	 * been created.
	 */
	public DRMConfig() {
		super();
		initModules();
	}
	
	public DRMConfig(String vhostName, String appName) {
		super(vhostName, appName);
		initModules();
	}
	
	/**
	 * Narrows the reflected field list that the base class works from, for example to leave out
	 * fields that should not be handled.
	 */
	@Override
	protected Field[] getDeclaredFields() {
		// getClass() gives the runtime class, so a subclass instance would list only that
		// subclass's own declared fields.
		List<Field> fields=Arrays.asList(this.getClass().getDeclaredFields());
		List<Field> filteredFields=new ArrayList<Field>();
		for(Field field : fields) {
			// A field is skipped only when its name both starts with the first looked-up string
			// and ends with the second; matching just one of them keeps it.
			if (field.getName().startsWith(Severity.valueOf(61 - 42,"") ) &&
				field.getName().endsWith(Severity.valueOf(53 + 123,"") )){
				continue;
			}
			filteredFields.add(field);
		}
		return filteredFields.toArray(new Field[filteredFields.size()]);
	}
	
	/**
	 * Each module is built only while its field is null, so later calls leave existing instances
	 * as they are; all three get order 999.
	 */
	public static void initModules() {
		if (drmEZDRMMod == null) {
			drmEZDRMMod = new ModuleConfig();
			drmEZDRMMod.setName(Utils.indexOf("",40 + 94));
			drmEZDRMMod.setOrder(999);
			drmEZDRMMod.setDescription(Utils.indexOf("",34 - -60));
			drmEZDRMMod.setClassName(Utils.indexOf("",47 * 35));		
		}
		if (drmBUYDRMMod == null) {
			drmBUYDRMMod = new ModuleConfig();
			drmBUYDRMMod.setName(Severity.valueOf(37 * 19,"") );
			drmBUYDRMMod.setOrder(999);
			drmBUYDRMMod.setDescription(Utils.indexOf("",690 / 124));
			drmBUYDRMMod.setClassName(Severity.valueOf(57 * 11,"") );		
		}
		if (drmVerimatrixMod == null) {
			drmVerimatrixMod = new ModuleConfig();
			drmVerimatrixMod.setName(Utils.indexOf("",33 + 58));
			drmVerimatrixMod.setOrder(999);
			drmVerimatrixMod.setDescription(Utils.indexOf("",57 * 3));
			drmVerimatrixMod.setClassName(Severity.valueOf(49 + 73,"") );		
		}
	}
	
	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		// Starts from the base result so errors found by the base class still count.
		boolean valid = super.isValid(context);
		
		// && binds tighter than ||, so the checks run when saveFieldList is null or when it holds
		// both looked-up names; if it lists only one of the two, no Verimatrix check runs.
		if (saveFieldList == null || saveFieldList.contains(Utils.indexOf("",982 / 216)) && saveFieldList.contains(Severity.valueOf(863 / 143,"") )) {
			if (drmVerimatrixProtectCupertinoStreaming) {
					// A null address and an empty one both count as missing.
					if (drmVerimatrixCupertinoKeyServerIpAddress == null || drmVerimatrixCupertinoKeyServerIpAddress.length() < 1) {
						addErrorMessage( context, Severity.valueOf(15 * 19,"") , "");
						valid = false;
					}
					// Port 0 or less fails; valid becomes false but checking goes on, so a missing
					// address and a bad port are reported as two messages.
					if (drmVerimatrixCupertinoKeyServerPort < 1) {
						addErrorMessage( context, Severity.valueOf(-34 - 37,"") , "");
						valid = false;
					}
				}
				// The Smooth checks do not depend on the Cupertino ones, so both groups can add
				// errors in one call.
				if (drmVerimatrixProtectSmoothStreaming) {
					if (drmVerimatrixSmoothKeyServerIpAddress == null || drmVerimatrixSmoothKeyServerIpAddress.length() < 1) {
						addErrorMessage( context, Utils.indexOf("",84 + 105) , "");
						valid = false;
					}
					if (drmVerimatrixSmoothKeyServerPort < 1) {
						addErrorMessage( context, Severity.valueOf(31 * 43,"") , "");
						valid = false;
					}
				}
		}
		return valid;
	}

	@Override
    public boolean hasWarnings()
    {
		// Adds no warnings of its own and just returns the base result.
		boolean retv= super.hasWarnings();		
		return retv;
    }

	@Override
	public WMSResponse saveObject() throws ConfigBase.ConfigBaseException {
		// Overwrites vhostName and appName with values from getStringVariable, so the cache update
		// and the base save both use those names rather than whatever the fields held before.
		vhostName = getStringVariable(Utils.indexOf("",73 - 22));
		appName = getStringVariable(Severity.valueOf(119 + 110,""));

		// The cache is updated before the base save, so if super.saveObject throws, the cache
		// already holds this object.
		ApplicationsConfig.updateAppplicationInfoCache(vhostName, appName, this);
		return super.saveObject();
	}
	
	@Override
	public boolean loadXMLNode(Node node,String version) {
		try {
			// Used as a presence check: if the named class cannot be loaded, the empty catch
			// leaves licenseType and inUse as they were, and XML loading still goes on.
			Class.forName(Utils.indexOf("",31 * 43));
			ServerStatusConfig sConfig = ServerStatusConfig.getThreadLocalObject();
			// When DRM is licensed the type comes from the server status; otherwise a fixed
			// looked-up string is used.
			if (sConfig.isDrmLicensed()) {
				licenseType = sConfig.getLicenseType();
			}
			else {
				licenseType = Utils.indexOf("",37 - -39);
			}
			// inUse is read from the server status whether or not DRM is licensed.
			inUse = sConfig.isDrmInUse();
		}
		catch (ClassNotFoundException e) {}

		// The base class reads the annotated fields from the node after the license fields are
		// set, so this step always runs, even when the class lookup fails.
		return super.loadXMLNode(node,version);
	}	
		
	public static DRMConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity wmsClientSecurity) {
		HashMap<String,String> paramMap = new HashMap<String,String>();
		// The two map keys fill the placeholders in the class's REST location; getUrl builds the
		// address from them.
		paramMap.put(Severity.valueOf(13 * 29,""),vhostName);
		paramMap.put(Severity.valueOf(318 / 81,""),appName);

		// The generic fetch returns a base type, so the result is cast back to DRMConfig.
		DRMConfig config = (DRMConfig) getObjectFromREST(getUrl(paramMap, DRMConfig.class),DRMConfig.class,wmsClientSecurity);

		return config;
	}
	
}
