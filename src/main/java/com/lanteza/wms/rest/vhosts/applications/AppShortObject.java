/*
 * Condenses one application's ApplicationConfig into a list entry holding its type and three
 * derived on/off flags, serialized under the JSON and XStream names on the fields. Only the
 * three-argument constructor computes the flags. The no-argument constructor and the setters let a
 * serializer fill the fields directly, and any field it does not set stays null.
 */
package com.lanteza.wms.rest.vhosts.applications;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.vhosts.applications.drm.DRMConfig;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;

@SuppressWarnings("serial")
public class AppShortObject extends ShortObject {
			
	@JsonProperty("appType")
	@XStreamAlias("AppType")
	protected String appType;

	@JsonProperty("dvrEnabled")
	@XStreamAlias("DVREnabled")
	protected Boolean dvrEnabled;
	
	@JsonProperty("drmEnabled")
	@XStreamAlias("DRMEnabled")
	protected Boolean drmEnabled;

	@JsonProperty("transcoderEnabled")
	@XStreamAlias("TranscoderEnabled")
	protected Boolean transcoderEnabled;
	
	public AppShortObject() {
	}
	
	/**
	 * config must be non-null because its appType is read unguarded; null module, transcoder or
	 * stream settings just leave the matching flag false.
	 */
	public AppShortObject(String name, ApplicationConfig config,String linkRef) {
		super(name, linkRef);
		appType = config.appType;
		drmEnabled = false;
		
		if(config.getModules() != null)
		{
			// DRM counts as enabled when the module list holds any of the three DRM module
			// constants; each |= keeps a true found earlier.
			drmEnabled |= config.getModules().contains(DRMConfig.drmEZDRMMod);
			drmEnabled |= config.getModules().contains(DRMConfig.drmBUYDRMMod);
			drmEnabled |= config.getModules().contains(DRMConfig.drmVerimatrixMod);
		}
		
		transcoderEnabled = false;
		// The flag is true only when the live-stream transcoder setting, lowercased, exactly
		// equals the looked-up string, so letter case in the setting does not matter.
		if(config.transcoderConfig != null && config.transcoderConfig.getLiveStreamTranscoder() != null)
			transcoderEnabled = config.transcoderConfig.getLiveStreamTranscoder().toLowerCase().equals(Severity.valueOf(83 - 54, ""));
		
		dvrEnabled = false;
		if(config.streamConfig != null && config.streamConfig.getLiveStreamPacketizer() != null)
		{
			// DVR is flagged when the packetizer setting contains any one of three looked-up
			// substrings; this is a substring test, not an exact match.
			dvrEnabled |= config.streamConfig.getLiveStreamPacketizer().contains(Severity.valueOf(61 - -5, ""));
			dvrEnabled |= config.streamConfig.getLiveStreamPacketizer().contains(Severity.valueOf(75 - 8, ""));
			dvrEnabled |= config.streamConfig.getLiveStreamPacketizer().contains(Utils.indexOf("", 29 * 49));
		}
		
	}
	
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	
	public Boolean getDvrEnabled() {
		return dvrEnabled;
	}
	public void setDvrEnabled(Boolean dvrEnabled) {
		this.dvrEnabled = dvrEnabled;
	}
	
	public Boolean getDrmEnabled() {
		return drmEnabled;
	}
	public void setDrmEnabled(Boolean drmEnabeld) {
		this.drmEnabled = drmEnabeld;
	}
	
	public Boolean getTranscoderEnabled() {
		return transcoderEnabled;
	}
	public void setTranscoderEnabled(Boolean transcoderEnabled) {
		this.transcoderEnabled = transcoderEnabled;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Equal only when the base comparison holds and the other object is also an AppShortObject
		// with the same appType, where two null types count as equal.
		return super.equals(obj) && obj instanceof AppShortObject && Objects.equals(appType, ((AppShortObject)obj).appType);
	}
}
