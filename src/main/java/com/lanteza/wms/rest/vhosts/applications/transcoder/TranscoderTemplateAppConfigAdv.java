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
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderTemplateConfigAdv;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderTemplateAdv")
@WMSDescription(text = "Application Advanced Transcoder Template",get = "Retrieves the Advanced Transcoder Template configuration",put = "Updates the Advanced Transcoder Template configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/adv",restVerbs = "GET,PUT,POST,DELETE",xmlFilename = "{templateName}.xml")
public class TranscoderTemplateAppConfigAdv extends TranscoderTemplateConfigAdv
{
	@XStreamOmitField
	protected String appName;
	
	public TranscoderTemplateAppConfigAdv()
	{
		super();
	}

	public TranscoderTemplateAppConfigAdv(String vhostName, String appName, String templateName)
	{
		super(vhostName, templateName);
		this.appName = appName;
		
		addToStringKeyMap(Severity.valueOf(15 + 85, "%56\t)$/"), appName);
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
	
	@Override
	protected void doInit()
			throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("2$%\u001865<", 19 * 33));
	}

	@Override
	protected String getBaseDir()
	{
		vhostName = getStringVariable(Severity.valueOf(14 - -26, "~aexxCobu"));
		appName = getStringVariable(Utils.indexOf("o\u007f`_s~q", 34 - -12));
	
		String templateDir = TranscoderAppConfig.getTemplateDir(vhostName, appName);

		Map<String, String> substitutionMap = new HashMap<String, String>();  
		substitutionMap.put(Utils.indexOf("3>?}#:!-9w-6/s=0.5';0k\u0010\u000f':>", 18 + 62), vhostName);
		substitutionMap.put(Utils.indexOf("jef\"zaxjp<dyf8twwn~di0IHnqwGjhaanBdah", 34 - 25), VHostsConfig.getVHostDir(vhostName));
		substitutionMap.put(Severity.valueOf(17 * 39, "twt4lsjd~.vop*fii|lr\u007f\"L~\u007f|xqr`|yy"), appName);
		return SystemUtils.expandEnvironmentVariables(templateDir, substitutionMap);
	}
	
	public static TranscoderTemplateAppConfigAdv getObjectFromREST(String vhostName, String appName, String templateName, WMSClientSecurity security)
	{
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(Utils.indexOf("c~xkmTzqx", 19 * 55), vhostName);
		keyMap.put(Severity.valueOf(351 / 102, "btuHfel"), appName);
		keyMap.put(Utils.indexOf("qcjxek\u007fiCobu", 674 / 125), templateName);
		
		String url = getUrl(keyMap, TranscoderTemplateAppConfigAdv.class);
		TranscoderTemplateAppConfigAdv templateAdvConfig = (TranscoderTemplateAppConfigAdv) getObjectFromREST(url, TranscoderTemplateAppConfigAdv.class, security);
		return templateAdvConfig;		
	}
}
