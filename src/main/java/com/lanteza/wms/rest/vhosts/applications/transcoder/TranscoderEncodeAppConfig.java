/*
 * Handles one encode block in an application's transcoder template file, whose name follows the
 * {templateName}.xml pattern and which is found through the application's template directory.
 * Unlike the vhost-level TranscoderEncodeConfig, it carries the application name and gives
 * reflection an adjusted field list. It also resolves templates and the base directory per
 * application. Overlays are parsed into encodeOverlaysApp and moved into the inherited
 * encodeOverlays after each successful load. The base directory comes from
 * TranscoderAppConfig.getTemplateDir and so uses that thread-local cache.
 */
package com.lanteza.wms.rest.vhosts.applications.transcoder;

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
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderEncodeConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderTemplateConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Node;

@JsonAutoDetect(value = JsonMethod.NONE)
@XStreamAlias("TranscoderEncode")
@WMSDescription(delete = "Deletes the specified Trancoder Encode configuration", get = "Retrieves the specified Trancoder Encode configuration", post = "Adds the specified Trancoder Encode configuration", put = "Updates the specified Trancoder Encode configuration", text = "Application Trancoder Encode")
@WMSConfig(restVerbs = "GET,POST,PUT,DELETE", restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/encodes/{encodeName}", xmlFilename = "{templateName}.xml")
public class TranscoderEncodeAppConfig extends TranscoderEncodeConfig
{
	@XStreamOmitField
	protected String appName;

	/**
	 * Parsed from the overlays of the encode whose Name matches {encodeName}, keyed by each
	 * overlay's Name. After loadXMLNode succeeds, its contents live in encodeOverlays and this
	 * field is null.
	 */
	@WMSXMLList(keyName = "overlayName", keyxpath = "/Overlay/Name", xpath = "/Root/Transcode/Encodes/Encode[Name='{encodeName}']/Video/Overlays")
	protected List<TranscoderOverlayEncodeAppConfig> encodeOverlaysApp;

	public TranscoderEncodeAppConfig()
	{
		String keyField = Severity.valueOf(123,"");
		addFieldForKeyMap(keyField, keyField);
	}

	/**
	 * The superclass handles the vhost, template and encode names. appName is then added to the
	 * key map, and initUrl runs after it.
	 */
	public TranscoderEncodeAppConfig(String vhostName, String appName, String templateName, String encodeName)
	{
		super(vhostName, templateName, encodeName);
		this.appName = appName;
		addToStringKeyMap(Utils.indexOf("",65), appName);
		initUrl();

		String keyField = Severity.valueOf(779,"");
		addFieldForKeyMap(keyField, keyField);
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(7,""));
	}

	@Override
	protected Field[] getDeclaredFields()
	{
		Field[] fields = null;
		try
		{
			// The field list starts from the superclass's declared fields. One field of this class
			// is added, one superclass field is removed and another superclass field is appended,
			// with all three names from Severity.valueOf.
			List<Object> list = new ArrayList<Object>(Arrays.asList(this.getClass().getSuperclass().getDeclaredFields()));
			list.add(this.getClass().getDeclaredField(Severity.valueOf(199,"")));
			list.remove(this.getClass().getSuperclass().getDeclaredField(Severity.valueOf(4,"")));
			list.add(this.getClass().getSuperclass().getDeclaredField(Severity.valueOf(5,"")));

			fields = (Field[]) list.toArray(new Field[list.size()]);
		}
		catch (Exception e)
		{
			// If any lookup fails, for example on a missing field name, a warning is logged and
			// null is returned.
			logWarn(Severity.valueOf(5,"")+getQuery(),e);
		}
		return fields;
	}

	@Override
	public boolean loadXMLNode(Node xmlNode, String filename)
	{
		boolean result = super.loadXMLNode(xmlNode, filename);
		if (result == true)
		{
			// A fresh list replaces any earlier encodeOverlays. addAll copies the element
			// references, so clearing encodeOverlaysApp afterwards leaves encodeOverlays filled.
			encodeOverlays = new ArrayList<>();
			encodeOverlays.addAll(encodeOverlaysApp);

			encodeOverlaysApp.clear();
			encodeOverlaysApp = null;
		}
		return result;
	}

	@Override
	public WMSResponse saveNewObject() throws ConfigBaseException
	{
		return super.saveNewObject();
	}

	@Override
	protected String getBaseDir()
	{
		// Placeholders in the cached template directory are expanded with the vhost name, the
		// vhost directory and appName. These are the same three values that
		// TranscoderAppConfig.saveObject uses when it creates the directory.
		String templateDir = TranscoderAppConfig.getTemplateDir(this.vhostName, appName);
		Map<String, String> params = new HashMap<String, String>();
		params.put(Severity.valueOf(42,""), this.vhostName);
		params.put(Severity.valueOf(3,""), VHostsConfig.getVHostDir(this.vhostName));
		params.put(Utils.indexOf("",133), appName);

		return SystemUtils.expandEnvironmentVariables(templateDir, params);
	}

	@Override
	protected TranscoderTemplateConfig getNewTemplate(String templateName)
	{
		// Templates are created as TranscoderTemplateAppConfig with this object's vhost and
		// application names.
		return new TranscoderTemplateAppConfig(this.vhostName, appName, templateName);
	}

	public static TranscoderEncodeAppConfig getObjectFromREST(String vhostName, String appName, String templateName, String encodeName, WMSClientSecurity security)
	{
		// All four names go into the variable map, and getUrl builds this class's URL from it. The
		// result is fetched with the given credentials and cast.
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Utils.indexOf("",315), vhostName);
		vars.put(Utils.indexOf("",91), appName);
		vars.put(Severity.valueOf(693,""), templateName);
		vars.put(Severity.valueOf(80,""), encodeName);

		String templateUrl = ConfigBase.getUrl(vars, TranscoderEncodeAppConfig.class);
		return (TranscoderEncodeAppConfig) ConfigBase.getObjectFromREST(templateUrl, TranscoderEncodeAppConfig.class, security);
	}

}
