/*
 * Handles an application's advanced transcoder settings, read from and written to Application.xml
 * through ApplicationConfigAdvBase. Two MediaCaster settings are declared as fields with
 * advanced-setting annotations. subConstructor limits the paths searched for undocumented
 * properties to one path. The validation, warning and load methods pass straight to the base
 * class. The static getObjectFromREST overloads build this resource's URL from the vhost and
 * application names, with a filename appended if one is given, and fetch it as a client.
 */
package com.lanteza.wms.rest.vhosts.applications.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.ConfigBaseAdv;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLAdvSetting;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigAdvBase;

import java.util.ArrayList;
import java.util.HashMap;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;

@JsonAutoDetect(value = JsonMethod.NONE)
@XStreamAlias("TranscoderAdv")
@WMSDescription(get = "Retrieves the Advanced Transcoder configuration for the specified Application", put = "Updates the Advanced Transcoder configuration for the specified Application", text = "Application Advanced Transcoder")
@WMSConfig(restVerbs = "GET,PUT", restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/adv", xmlFilename = "Application.xml")
public class TranscoderAppConfigAdv extends ApplicationConfigAdvBase
{
	@XStreamOmitField
	protected String name;

	@XStreamOmitField
	@WMSXMLProperty(root = "/Root/Application/MediaCaster", name = "")
	@WMSXMLAdvSetting(sectionName = "Transcoder", name = "", hasDefault = true, defaultInt = 1)
	protected int shoutcastMP3GroupCount;

	/**
	 * Left out of XStream output. The annotations tie it to the MediaCaster properties root and
	 * the Transcoder section, with a declared default of 1.
	 */
	@XStreamOmitField
	@WMSXMLProperty(root = "/Root/Application/MediaCaster", name = "shoutcastAACGroupCount")
	@WMSXMLAdvSetting(sectionName = "Transcoder", name = "shoutcastAACGroupCount", hasDefault = true, defaultInt = 1)
	protected int shoutcastAACGroupCount;

	public TranscoderAppConfigAdv()
	{
	}

	public TranscoderAppConfigAdv(String vhostName, String appName)
	{
		super(vhostName, appName);
	}

	@Override
	protected void subConstructor(boolean loadFromEnv)
	{
		super.subConstructor(loadFromEnv);
		// A new list replaces whatever the superclass set up, so only the one path from
		// Severity.valueOf is used for undocumented properties.
		this.pathsForUndocumentedProperties = new ArrayList<String>();
		this.pathsForUndocumentedProperties.add(Severity.valueOf(1537,""));

	}

	/**
	 * Passes to the superclass without change, as do isValid and loadObject below.
	 */
	@Override
	public boolean hasWarnings()
	{
		return super.hasWarnings();
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		return super.isValid(context);
	}

	@Override
	public boolean loadObject()
	{
		return super.loadObject();
	}

	public static TranscoderAppConfigAdv getObjectFromREST(String vhostName, String appName, WMSClientSecurity security)
	{
		// Passes an empty filename, which the isEmpty check below skips, so the plain resource URL
		// is used.
		return getObjectFromREST(vhostName, appName, "", security);
	}

	public static TranscoderAppConfigAdv getObjectFromREST(String vhostName, String appName, String filename, WMSClientSecurity security)
	{
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Severity.valueOf(5,""), vhostName);
		vars.put(Utils.indexOf("",1353), appName);

		String templateUrl = ConfigBase.getUrl(vars, TranscoderAppConfigAdv.class);
		// A non-empty filename is appended to the URL directly; a null or empty one leaves the URL
		// as it is.
		if (filename != null && !filename.isEmpty())
			templateUrl += "" + filename;

		return (TranscoderAppConfigAdv) ConfigBase.getObjectFromREST(templateUrl, TranscoderAppConfigAdv.class, security);
	}

}
