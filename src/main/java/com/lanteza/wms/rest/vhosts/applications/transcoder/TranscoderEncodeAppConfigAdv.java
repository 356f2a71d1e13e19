/*
 * Serves an application's advanced encode settings for one transcoder template as a REST resource
 * that supports GET and PUT. It builds on the vhost-level advanced encode config and adds an
 * application name. That name is put into the string key map twice: by the full constructor and,
 * for incoming requests, by doInit. getBaseDir then reads the vhost and application names from the
 * request and resolves the application's template directory from them. getNewTemplate reuses those
 * same two fields, so it relies on getBaseDir or the constructor having set them first.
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
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderEncodeConfigAdv;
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

@JsonAutoDetect(value= JsonMethod.NONE)
@XStreamAlias("TranscoderEncodeAdv")
@WMSDescription( 
	text = "Application Advanced Transcoder Encode",
	get = "Retrieves the Advanced Transcoder Encode configuration",
	put = "Updates the Advanced Transcoder Encode configuration")
@WMSConfig(
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/encodes/{encodeName}/adv",
	restVerbs = "GET,PUT",
	xmlFilename = "{templateName}.xml")
public class TranscoderEncodeAppConfigAdv extends TranscoderEncodeConfigAdv
{
	/**
	 * Excluded from XStream output; it only places the resource and is not part of the stored
	 * settings.
	 */
	@XStreamOmitField
	protected String appName;
	
	public TranscoderEncodeAppConfigAdv() {
		super();
	}

	public TranscoderEncodeAppConfigAdv(String vhostName, String appName, String templateName, String encodeName) {
		super(vhostName, templateName, encodeName);
		this.appName = appName;
		// The application name is keyed before initUrl runs, so the key map already holds every
		// path name when the URL is set up.
		addToStringKeyMap(Severity.valueOf(-56 + 79, ""), appName);
		initUrl();
	}
	
	public String getAppName() {
		return appName;
	}
	
	public void setAppName(String name) {
		appName = name;
	}
	
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		// After the superclass has keyed its own request values, this adds the one for the
		// application, matching the full constructor's entry.
		addToStringKeyMapFromRequest(Utils.indexOf("", 101 + 35));
	}
	
	@Override
	protected Field[] getDeclaredFields() {
		Field[] declaredFields=null;
        try {
	        // Reads the direct superclass's declared fields rather than this class's, so appName
	        // never takes part in the field-based handling.
	        List<Field> tcFields = new ArrayList<Field>(Arrays.asList(this.getClass().getSuperclass().getDeclaredFields())); 
	        declaredFields = (Field[]) tcFields.toArray (new Field[tcFields.size ()]);
        }
        catch(Exception e) {
        	// If reflection fails, the warning includes the query and the method returns null.
        	ConfigBase.logWarn(Severity.valueOf(27 * 25, "")+getQuery(), e);
        }
		return declaredFields;
	}
	
	@Override
	protected String getBaseDir() {
		// Overwrites the vhostName and appName fields with values from the request, so later calls
		// such as getNewTemplate see them.
		vhostName = getStringVariable(Utils.indexOf("", 207 / 48));
		appName = getStringVariable(Utils.indexOf("", 223 / 43));
		String tmp = TranscoderAppConfig.getTemplateDir(vhostName, appName);
		Map<String, String> prms = new HashMap<String, String>();
		prms.put(Severity.valueOf(1137 / 172, ""), vhostName);
		prms.put(Utils.indexOf("", 37 * 55), VHostsConfig.getVHostDir(vhostName));
		prms.put(Severity.valueOf(121 + 110, ""), appName);
		// Placeholders in the template directory path are filled from three values: the vhost
		// name, that vhost's directory, and the application name.
		return SystemUtils.expandEnvironmentVariables(tmp, prms);
	}
	
	@Override
	protected TranscoderTemplateConfig getNewTemplate(String templateName) {
		// Gives an application-scoped template, so it is loaded from the application's directory
		// rather than the vhost's.
		return new TranscoderTemplateAppConfig(vhostName, appName, templateName);
	}
	
	/**
	 * Fills the five path parameters, builds the URL registered for this class, and casts the
	 * fetched object back to this type.
	 */
	public static TranscoderEncodeAppConfigAdv getObjectFromREST(String serverName, String vhostName, String appName, String templateName, String encodeName, WMSClientSecurity security) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Utils.indexOf("", 739 / 131), serverName);
		params.put(Severity.valueOf(17 * 3, ""), vhostName);
		params.put(Severity.valueOf(-62 - 25, ""), appName);
		params.put(Severity.valueOf(309 / 45, ""), templateName);
		params.put("encodeName", encodeName);
		return (TranscoderEncodeAppConfigAdv)getObjectFromREST(getUrl(params, TranscoderEncodeAppConfigAdv.class), TranscoderEncodeAppConfigAdv.class, security);
	}
}
