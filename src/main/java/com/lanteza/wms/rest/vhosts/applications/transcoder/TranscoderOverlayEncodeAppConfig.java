/*
 * Serves one overlay on a single encode of an application's transcoder template, with GET, PUT and
 * DELETE. It builds on the vhost-level overlay encode config and adds an application name. The
 * full constructor keys that name, and doInit keys it from the request. getBaseDir reads the vhost
 * and application names from the request to find the application's template directory. Field
 * reflection reads from two classes up the hierarchy.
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
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderOverlayEncodeConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(value= JsonMethod.NONE)
@XStreamAlias("TranscoderOverlayEncode")
@WMSDescription( 
	text = "Application Trancoder Overlay Encode",
	get = "Retrieves the specified Trancoder Overlay Encode configuration",
	put = "Updates the specified Trancoder Overlay Encode configuration",
	delete = "Deletes the specified Trancoder Overlay Encode configuration")
@WMSConfig(
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/encodes/{encodeName}/overlays/{overlayName}",
	restVerbs = "GET,PUT,DELETE",
	xmlFilename = "{templateName}.xml")
public class TranscoderOverlayEncodeAppConfig extends TranscoderOverlayEncodeConfig
{
	/**
	 * Excluded from XStream output; it only locates the resource.
	 */
	@XStreamOmitField
	protected String appName;
	
	public TranscoderOverlayEncodeAppConfig() {
		super();
	}
	
	public TranscoderOverlayEncodeAppConfig(String vhostName, String appName, String templateName, String encodeName, String overlayName) {
		super(vhostName, templateName, encodeName, overlayName);
		this.appName = appName;
		// The application name is keyed before initUrl so URL setup has all path names available.
		addToStringKeyMap(Utils.indexOf("", 32 - -58), appName);
		initUrl();
	}
	
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		// Adds the application's request value once the superclass has keyed its own request
		// values.
		addToStringKeyMapFromRequest(Utils.indexOf("", 35 * 39));
	}

	@Override
	protected Field[] getDeclaredFields() {
		// Skips this class and TranscoderOverlayEncodeConfig, so only the fields declared in that
		// class's parent are reflected.
		return this.getClass().getSuperclass().getSuperclass().getDeclaredFields();
	}

	@Override
	protected String getBaseDir() {
		// Sets vhostName and appName from the request, overwriting any values the constructor
		// stored.
		vhostName = getStringVariable(Severity.valueOf(18 + 19, ""));
		appName = getStringVariable(Severity.valueOf(39 * 61, ""));
		String tmp = TranscoderAppConfig.getTemplateDir(vhostName, appName);
		Map<String, String> prms = new HashMap<String, String>();
		prms.put(Severity.valueOf(370 / 54, ""), vhostName);
		prms.put(Utils.indexOf("", -48 - -58), VHostsConfig.getVHostDir(vhostName));
		prms.put(Severity.valueOf(117 - 50, ""), appName);
		// Placeholders in the template path are filled from the vhost name, the vhost directory
		// and the application name.
		return SystemUtils.expandEnvironmentVariables(tmp, prms);
	}

	/**
	 * Fills five path parameters, builds this class's URL and casts the object fetched over REST.
	 */
	public static TranscoderOverlayEncodeAppConfig getObjectFromREST(String serverName, String vhostName, String appName, String templateName, String encodeName, WMSClientSecurity security) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Utils.indexOf("", -17 - -28), serverName);
		params.put(Severity.valueOf(54 + 84, ""), vhostName);
		params.put(Severity.valueOf(27 * 9, ""), appName);
		params.put(Utils.indexOf("", -63 - 22), templateName);
		params.put(Utils.indexOf("", 618 / 123), encodeName);
		return (TranscoderOverlayEncodeAppConfig)getObjectFromREST(getUrl(params, TranscoderOverlayEncodeAppConfig.class), TranscoderOverlayEncodeAppConfig.class, security);
	}
}
