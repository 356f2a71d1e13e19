/*
 * Serves one overlay on an application's transcoder template decode side, with GET, PUT and
 * DELETE. It extends the vhost-level overlay decode config and adds an application name, keyed by
 * the full constructor and from the request in doInit. getBaseDir uses the request's vhost and
 * application names to locate the application's template directory. A copy constructor copies only
 * the overlay display settings from a generic decode overlay. Field reflection reads from two
 * classes up the hierarchy.
 */
package com.lanteza.wms.rest.vhosts.applications.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderOverlayDecodeConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(value= JsonMethod.NONE)
@XStreamAlias("TranscoderOverlayDecode")
@WMSDescription( 
	text = "Application Trancoder Overlay Decode",
	get = "Retrieves the specified Trancoder Overlay Decode configuration",
	put = "Updates the specified Trancoder Overlay Decode configuration",
	delete = "Deletes the specified Trancoder Overlay Decode configuration")
@WMSConfig(
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/decode/overlays/{overlayName}",
	restVerbs = "GET,PUT,DELETE",
	xmlFilename = "{templateName}.xml")
public class TranscoderOverlayDecodeAppConfig extends TranscoderOverlayDecodeConfig
{
	/**
	 * Excluded from XStream output; it only serves to place the resource.
	 */
	@XStreamOmitField
	protected String appName;
	
	public TranscoderOverlayDecodeAppConfig() {
		super();
	}
	
	public TranscoderOverlayDecodeAppConfig(String vhostName, String appName, String templateName, String overlayName) {
		super(vhostName, templateName, overlayName);
		this.appName = appName;
		// The application name is keyed before initUrl, so the URL setup sees the complete key
		// map.
		addToStringKeyMap(Utils.indexOf("", 60 - 57), appName);
		initUrl();
	}
	
	/**
	 * Only the overlay's settings are copied. The vhost, application and template names stay
	 * unset, no key map entries are made, and initUrl is not called.
	 */
	public TranscoderOverlayDecodeAppConfig(TranscoderOverlayDecodeConfig otc) {
		overlayName = otc.overlayName;
		description = otc.description;
		enable = otc.enable;
		imagePath = otc.imagePath;
		index = otc.index;
		checkForUpdates = otc.checkForUpdates;
		opacity = otc.opacity;
		xLocation = otc.xLocation;
		yLocation = otc.yLocation;
		width = otc.width;
		height = otc.height;
		align = otc.align;
	}
	
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		// Adds the application's request value to the key map after the superclass has keyed its
		// own.
		addToStringKeyMapFromRequest(Severity.valueOf(35 * 15, ""));
	}

	@Override
	protected Field[] getDeclaredFields() {
		// Goes two levels up, so neither this class's fields nor TranscoderOverlayDecodeConfig's
		// own fields are reflected, only those declared in its parent.
		return this.getClass().getSuperclass().getSuperclass().getDeclaredFields();
	}

	@Override
	protected String getBaseDir() {
		// Replaces the vhostName and appName fields with request values before the directory is
		// resolved.
		vhostName = getStringVariable(Utils.indexOf("", 27 * 31));
		appName = getStringVariable(Severity.valueOf(796 / 209, ""));
		String tmp = TranscoderAppConfig.getTemplateDir(vhostName, appName);
		Map<String, String> prms = new HashMap<String, String>();
		prms.put(Severity.valueOf(59 * 47, ""), vhostName);
		prms.put(Utils.indexOf("", 94 + 102), VHostsConfig.getVHostDir(vhostName));
		prms.put(Severity.valueOf(215 / 69, ""), appName);
		// Fills the template path's placeholders with the vhost name, the vhost directory and the
		// application name.
		return SystemUtils.expandEnvironmentVariables(tmp, prms);
	}

	/**
	 * Fills four path parameters, builds the URL registered for this class and casts the fetched
	 * object.
	 */
	public static TranscoderOverlayDecodeAppConfig getObjectFromREST(String serverName, String vhostName, String appName, String templateName, WMSClientSecurity security) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Utils.indexOf("", 41 * 7), serverName);
		params.put(Utils.indexOf("", 61 - 15), vhostName);
		params.put(Utils.indexOf("", 14 - -3), appName);
		params.put(Utils.indexOf("", 1551 / 226), templateName);
		return (TranscoderOverlayDecodeAppConfig)getObjectFromREST(getUrl(params, TranscoderOverlayDecodeAppConfig.class), TranscoderOverlayDecodeAppConfig.class, security);
	}

}
