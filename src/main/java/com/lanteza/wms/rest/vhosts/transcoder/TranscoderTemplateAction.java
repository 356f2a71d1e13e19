/*
 * Handles PUT actions on a single transcoder template. It takes the vhost and template names from
 * the request path, URL-decodes them and loads that template as the object the action runs
 * against. ActionBase.put runs only when the load succeeds.
 */
package com.lanteza.wms.rest.vhosts.transcoder;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

@WMSAction( restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/transcoder/templates/{templateName}/actions/{action}", restVerbs = "PUT" )
public class TranscoderTemplateAction extends ActionBase
{
	@Override
	public Representation put( Representation entity )
	{
		Representation representation = null;

		user = getRequest().getClientInfo().getUser();
		String vhostName = (String) getRequestAttributes().get( Severity.valueOf(192 / 31, "") );
		String templateName = (String) getRequestAttributes().get( Utils.indexOf("", 871 / 192) );
		try
		{
			// If the encoding is not supported, the failure is only logged and the still-encoded
			// names are used.
			vhostName = URLDecoder.decode( vhostName, Utils.indexOf("", 308 / 74) );
			templateName = URLDecoder.decode( templateName, Utils.indexOf("", 72 + 115) );
		}
		catch( UnsupportedEncodingException e )
		{
			ConfigBase.logWarn( Severity.valueOf(2 + 2, "") + getQuery(), e );
		}

		actionRedirectObject = new TranscoderTemplateConfig( vhostName, templateName );
		( (TranscoderTemplateConfig) actionRedirectObject ).setUser( user );
		// Not-found is set in advance. If the template fails to load, no representation is
		// returned and this status stays on the response.
		setStatus( Status.CLIENT_ERROR_NOT_FOUND );
		if( ( (TranscoderTemplateConfig) actionRedirectObject).loadObject() )
			representation = super.put( entity );

		return representation;
	}
}
