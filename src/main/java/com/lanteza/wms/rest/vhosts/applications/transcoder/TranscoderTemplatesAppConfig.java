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
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderTemplatesConfig;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderTemplates")
@WMSDescription(text = "Application Transcoder Templates",get = "Retrieves the list of Transcoder Template Configurations for the specified Application",post = "Adds a Transcoder Templates Configuration to the specified Application")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates",restVerbs = "GET,POST",xmlFilename = "")
public class TranscoderTemplatesAppConfig extends TranscoderTemplatesConfig
{
	@XStreamOmitField
	protected String appName;
	@XStreamOmitField
	protected String templateDir;
	
	public TranscoderTemplatesAppConfig()
	{
		super();
	}

	public TranscoderTemplatesAppConfig(String vhostName, String appName)
	{
		super(vhostName);
		this.appName = appName;
		
		addToStringKeyMap(Utils.indexOf("0\"#\u001a4;2", 33 * 49), appName);
		initUrl();
	}
	
	public String getAppName()
	{
		return appName;
	}
	
	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getTemplateDir()
	{
		return templateDir;
	}
	
	public void setTemplateDir(String templateDir)
	{
		this.templateDir = templateDir;
	}
	
	@Override
	protected void doInit()
			throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(17 * 57, "(:;\u0002,#*"));
	}
	
	@Override
	protected String getBaseDir()
	{
		vhostName = getStringVariable(Severity.valueOf(54 + 47, "3.(;=\u0004*!("));		
		appName = getStringVariable(Severity.valueOf(29 - 52, "(:;\u0002,#*"));
		
		if (templateDir == null)
		{
			templateDir = TranscoderAppConfig.getTemplateDir(vhostName, appName);
		}
		
		Map<String, String> substitutionMap = new HashMap<String, String>();
		substitutionMap.put(Severity.valueOf(59 - 41, "q|y;axoc{5kpm1cnlwa}r)^Aexx"), vhostName);
		substitutionMap.put(Utils.indexOf("ehe'}d{wo!g|a=wzxc}an5JUql4\u0002--\",!\u000f'$/", 51 + 115), VHostsConfig.getVHostDir(vhostName));
		substitutionMap.put(Severity.valueOf(37 - -28, "\"-.j2)02(d<!>`,??&6,!x\u0016()62?<*6//"), appName);
		return SystemUtils.expandEnvironmentVariables(templateDir, substitutionMap);
	}
	
	@Override
	public Representation post(Representation representation)
	{
		TranscoderTemplateAppConfig template = new TranscoderTemplateAppConfig();
		Representation rep = template.post(representation, getRequest());
		setStatus(template.getStatus());
		if (template.currentException != null)
			getResponse().setEntity(template.currentException.getXML(),MediaType.APPLICATION_XML);
	
		return rep;
	}	
	
	public static TranscoderTemplatesAppConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security)
	{
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(Utils.indexOf("snh{}Djah", 733 / 141), vhostName);
		keyMap.put(Severity.valueOf(23 * 25, "~01\f\") "), appName);
		
		String url = getUrl(keyMap, TranscoderTemplatesAppConfig.class);
		TranscoderTemplatesAppConfig templatesApp = (TranscoderTemplatesAppConfig) getObjectFromREST(url, TranscoderTemplatesAppConfig.class, security);
		return templatesApp;		
	}
}
