package com.lanteza.wms.rest.vhosts.applications.transcoder;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.Status;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@WMSAction(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}/actions/{action}",restVerbs = "PUT,POST")
public class TranscoderTemplateAppAction extends ActionBase
{
	private String vhostName = null;
	private String appName = null;
	private String templateName = null;
	
	public TranscoderTemplateAppAction()
	{
		super();
	}

	@Override
	public Representation put(Representation representation)
	{
		Representation rep = null;
		user = getRequest().getClientInfo().getUser();
			
		vhostName = (String) this.getRequestAttributes().get(Severity.valueOf(9 + 109, " ?7*.\u0015=0;")); 
		appName = (String) this.getRequestAttributes().get(Utils.indexOf("tfgVxw~", 88 - 67)); 
		templateName = (String) this.getRequestAttributes().get(Severity.valueOf(47 * 53, "oypns!5'\r%(#")); 

		try
		{
			appName = URLDecoder.decode(appName, Severity.valueOf(43 + 74, "\0\u0002\u0011ua"));
			templateName = URLDecoder.decode(templateName, Utils.indexOf("\\^M!5", 76 + 93));
		}
		catch (UnsupportedEncodingException e)
		{
			ConfigBase.logWarn(Severity.valueOf(127 - 11, "\u0001;%\"()5)(8:\u007feoal`lh`2)") + getQuery(), e);
		}
		
		actionRedirectObject = new TranscoderTemplateAppConfig(vhostName, appName, templateName);
		((TranscoderTemplateAppConfig)actionRedirectObject).setUser(user);
		
		setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if (((TranscoderTemplateAppConfig)actionRedirectObject).loadObject())
			rep = super.put(representation);
 
		return rep;
	}

}
