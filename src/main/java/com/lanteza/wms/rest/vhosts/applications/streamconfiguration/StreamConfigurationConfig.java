/*
 * Exposes an application's stream settings (stream type, storage and key directories, live stream
 * packetizers and a media-name flag) as a REST resource that is read from and written to the
 * application's XML file. Loading first fills sorted lists of the stream type and packetizer names
 * that the running vhost knows. The base class then reads the XML, and loadXMLNode records whether
 * the expanded storage directory exists on disk. Before a save, isValid trims the stream type and
 * packetizers and checks them against those lists, and hasWarnings flags one stream type prefix.
 * saveObject refreshes the application info cache and can create the storage directory before the
 * base save.
 */
package com.lanteza.wms.rest.vhosts.applications.streamconfiguration;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.rest.vhosts.applications.ApplicationsConfig;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamConfiguration")
@WMSDescription(text = "Application Stream Configuration", get = "Retrieves the Stream configuration for the specified Application", put = "Updates the Stream configuration for the specified Application")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/streamconfiguration", restVerbs = "GET,PUT", xmlFilename = "Application.xml")
public class StreamConfigurationConfig extends ApplicationConfigBase {
	@JsonProperty("streamType")
	@XStreamAlias("StreamType")
	@WMSXMLVariable(xpath = "/Root/Application/Streams/StreamType/text()")
	protected String streamType;

	@JsonProperty("storageDir")
	@XStreamAlias("StorageDir")
	@WMSXMLVariable(xpath = "/Root/Application/Streams/StorageDir/text()")
	protected String storageDir;

	/**
	 * Not mapped to XML. Only saveObject reads it, and it creates the storage directory when this
	 * is true.
	 */
	@JsonProperty("createStorageDir")
	@XStreamAlias("CreateStorageDir")
	protected boolean createStorageDir;

	/**
	 * Computed in loadXMLNode and never stored in XML. It is false whenever the XML load fails or
	 * storageDir is null.
	 */
	@JsonProperty("storageDirExists")
	@XStreamAlias("StorageDirExists")
	protected boolean storageDirExists;

	@JsonProperty("keyDir")
	@XStreamAlias("KeyDir")
	@WMSXMLVariable(xpath = "/Root/Application/Streams/KeyDir/text()")
	protected String keyDir;

	/**
	 * isValid trims, de-duplicates and sorts this list in place, and drops blank entries.
	 */
	@JsonProperty("liveStreamPacketizer")
	@XStreamAlias("LiveStreamPacketizers")
	@WMSXMLVariable(xpath = "/Root/Application/Streams/LiveStreamPacketizers/text()")
	protected List<String> liveStreamPacketizer;

	@JsonProperty("httpRandomizeMediaName")
	@XStreamAlias("HTTPRandomizeMediaName")
	@WMSXMLProperty(root = "/Root/Application/LiveStreamPacketizer", name = "httpRandomizeMediaName", defaultValue = "false")
	protected boolean httpRandomizeMediaName;

	/**
	 * Filled by loadStreamOptions. While it is null, isValid accepts any stream type.
	 */
	@XStreamOmitField
	protected List<String> streamTypeOptions;

	@XStreamOmitField
	protected List<String> liveStreamPacketizerOptions;

	public StreamConfigurationConfig() {
	}

	public StreamConfigurationConfig(String vhostName, String appName) {
		super(vhostName, appName);
	}

	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	public String getStorageDir() {
		return storageDir;
	}

	public void setStorageDir(String storageDir) {
		this.storageDir = storageDir;
	}

	public void setCreateStorageDir(boolean createStorageDir) {
		this.createStorageDir = createStorageDir;
	}

	public boolean isStorageDirExists() {
		return storageDirExists;
	}

	public void setStorageDirExists(boolean storageDirExists) {
		this.storageDirExists = storageDirExists;
	}

	public String getKeyDir() {
		return keyDir;
	}

	public void setKeyDir(String keyDir) {
		this.keyDir = keyDir;
	}

	public List<String> getLiveStreamPacketizer() {
		return liveStreamPacketizer;
	}

	public void setLiveStreamPacketizer(List<String> liveStreamPacketizer) {
		this.liveStreamPacketizer = liveStreamPacketizer;
	}

	public List<String> getLiveStreamPacketizerOptions() {
		return liveStreamPacketizerOptions;
	}

	public void setLiveStreamPacketizerOptions(List<String> liveStreamPacketizerOptions) {
		this.liveStreamPacketizerOptions = liveStreamPacketizerOptions;
	}

	public List<String> getStreamTypeOptions() {
		return streamTypeOptions;
	}

	public void setStreamTypeOptions(List<String> streamTypeOptions) {
		this.streamTypeOptions = streamTypeOptions;
	}

	public boolean isHttpRandomizeMediaName() {
		return httpRandomizeMediaName;
	}

	public void setHttpRandomizeMediaName(boolean httpRandomizeMediaName) {
		this.httpRandomizeMediaName = httpRandomizeMediaName;
	}

	// Fills the sorted stream type and packetizer choices from the running vhost
	private final void loadStreamOptions() {
		try {
			// A ClassNotFoundException is swallowed and leaves both option lists unchanged, so
			// validation may skip its membership checks.
			Class.forName(Utils.indexOf("", 62 + 42));
			IVHost vHost = VHostSingleton.getInstance(Severity.valueOf(81 - 22, ""));
			if (vHost != null) {
				// Each call builds new lists rather than appending to the old ones, so repeated
				// loads never pile up duplicates.
				streamTypeOptions = new ArrayList();
				liveStreamPacketizerOptions = new ArrayList();
				Iterator it = vHost.getLiveStreamPacketizerList().getLiveStreamPacketizerDefs().keySet().iterator();
				while (it.hasNext()) {
					liveStreamPacketizerOptions.add((String) it.next());
				}
				// Sorting gives callers the names in alphabetical order, whatever the key order of
				// the vhost's maps.
				Collections.sort(liveStreamPacketizerOptions);
				Iterator it2 = vHost.getStreamTypes().getStreamDefs().keySet().iterator();
				while (it2.hasNext()) {
					streamTypeOptions.add((String) it2.next());
				}
				Collections.sort(streamTypeOptions);
			}
		} catch (ClassNotFoundException ignored) {
		}
	}

	@Override
	public WMSResponse saveObject() throws ConfigBase.ConfigBaseException {
		// vhostName and appName are refreshed from the string variables first, so the cache update
		// and the directory path below both use the same names as the save.
		vhostName = getStringVariable(Utils.indexOf("", 35 - -60));
		appName = getStringVariable(Severity.valueOf(119 + 64, ""));
		ApplicationsConfig.updateAppplicationInfoCache(vhostName, appName, this);
		// The directory is made before the base save. A failure is only logged and the save still
		// goes on.
		if (createStorageDir) {
			HashMap hashMap = new HashMap();
			hashMap.put(Severity.valueOf(21 * 13, ""), vhostName);
			hashMap.put(Severity.valueOf(46 + 11, ""), VHostsConfig.getVHostDir(vhostName));
			hashMap.put(Utils.indexOf("", 24 - -51), appName);
			try {
				// storageDir is expanded with the vhost name, vhost directory and app name. mkdir
				// creates only the last path element, and its false result is ignored, so a
				// missing parent leaves no directory without any error.
				new File(SystemUtils.expandEnvironmentVariables(storageDir, hashMap)).mkdir();
			} catch (Exception e) {
				logException(Severity.valueOf(6 - 53, ""), e);
			}
		}
		return super.saveObject();
	}

	@Override
	public boolean loadObject() {
		// The option lists are filled before the base load runs, so they are ready alongside the
		// XML values.
		loadStreamOptions();
		return super.loadObject();
	}

	@Override
	public boolean loadXMLNode(Node node, String path) {
		boolean loadXMLNode = super.loadXMLNode(node, path);
		// Reset first, so a failed load or a null storageDir reports false instead of a stale
		// result.
		storageDirExists = false;
		if (loadXMLNode && storageDir != null) {
			// setPathMap fills pathMap, which the expansion below depends on.
			setPathMap();
			storageDirExists = new File(SystemUtils.expandEnvironmentVariables(storageDir, pathMap)).exists();
		}
		return loadXMLNode;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext constraintValidatorContext) {
		boolean isValid = super.isValid(constraintValidatorContext);
		// Options are reloaded here because validation can run on an object that was never loaded.
		loadStreamOptions();
		// A field is checked only when there is no save field list, or when the list names that
		// field.
		if ((saveFieldList == null || saveFieldList.contains(Utils.indexOf("", 265 / 64))) && streamType != null) {
			// The trimmed value replaces the stored one, so " x " is saved as "x".
			streamType = streamType.trim();
			if (streamTypeOptions != null && !streamTypeOptions.contains(streamType)) {
				addErrorMessage(constraintValidatorContext, Utils.indexOf("", 999 / 234), Severity.valueOf(18 - -19, "") + streamType);
				isValid = false;
			}
		}
		if ((saveFieldList == null || saveFieldList.contains(Severity.valueOf(21 - -44, ""))) && liveStreamPacketizer != null && liveStreamPacketizerOptions != null) {
			// Collects trimmed, non-blank names in first-seen order. Unknown names are reported
			// but still kept in the result.
			ArrayList arrayList = new ArrayList();
			Iterator<String> it = liveStreamPacketizer.iterator();
			while (it.hasNext()) {
				String next = it.next();
				if (next.trim().length() > 0 && liveStreamPacketizerOptions != null) {
					if (!liveStreamPacketizerOptions.contains(next.trim())) {
						addErrorMessage(constraintValidatorContext, Utils.indexOf("", 3 - 1), Severity.valueOf(106 + 91, "") + next);
						isValid = false;
					}
					if (!arrayList.contains(next.trim())) {
						arrayList.add(next.trim());
					}
				}
			}
			// For example, [" b", "a", "b ", ""] becomes ["a", "b"]. The list is cleared and
			// refilled in place, so it must be mutable.
			liveStreamPacketizer.clear();
			liveStreamPacketizer.addAll(arrayList);
			Collections.sort(liveStreamPacketizer);
		}
		return isValid;
	}

	@Override
	public boolean hasWarnings() {
		boolean hasWarnings = super.hasWarnings();
		// Adds a single warning when the stream type starts with a given prefix. This does not
		// make the object invalid.
		if ((saveFieldList == null || saveFieldList.contains(Utils.indexOf("", 960 / 237))) && streamType != null && streamType.startsWith(Utils.indexOf("", 22 - -9))) {
			addWarningMessage(Utils.indexOf("", 1516 / 253), "");
			hasWarnings = true;
		}
		return hasWarnings;
	}

	public static StreamConfigurationConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security) {
		HashMap hashMap = new HashMap();
		hashMap.put(Severity.valueOf(1123 / 169, ""), vhostName);
		hashMap.put(Utils.indexOf("", -25 - -38), appName);
		// The URL is built from the vhost and app names, and the configuration is fetched over
		// REST with the given security.
		return (StreamConfigurationConfig) getObjectFromREST(getUrl(hashMap, StreamConfigurationConfig.class), StreamConfigurationConfig.class, security);
	}
}
