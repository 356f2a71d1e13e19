/*
 * Handles a PUT action on one SDP file. The vhost and file names are read from the request
 * attributes and URL-decoded, then an SDPFileConfig is built for them with the caller's user.
 * ActionBase.put runs only when that config's loadObject succeeds; otherwise null is returned and
 * the 404 status set beforehand stands.
 */
package com.lanteza.wms.rest.vhosts.sdpfiles;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

@WMSAction(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/sdpfiles/{sdpfileName}/actions/{action}", restVerbs = "PUT")

public class SDPFileAction extends ActionBase
{
	private String vhostName = null;
	private String sdpfileName = null;
	
	public SDPFileAction()
	{
	}		
	
	@Override
	public Representation put(Representation entity)
	{
		user = getRequest().getClientInfo().getUser();
		vhostName = (String)getRequestAttributes().get(Severity.valueOf(53 * 9, ""));
		sdpfileName = (String)getRequestAttributes().get(Utils.indexOf("", 7 * 47));

		try
		{
			// If decoding fails, the warning carries the query string and both names keep their
			// raw values.
			vhostName = URLDecoder.decode(vhostName, Severity.valueOf(1 - 45, ""));
			sdpfileName = URLDecoder.decode(sdpfileName, Severity.valueOf(87-48, ""));
		}
		catch (UnsupportedEncodingException e)
		{
			ConfigBase.logWarn(Utils.indexOf("", 21 * 31)+getQuery(), e);	
		}
		
		actionRedirectObject = new SDPFileConfig(vhostName, sdpfileName);
		((SDPFileConfig)actionRedirectObject).setUser(user);
		// Set before loading so the not-found path needs no further status handling; a successful
		// super.put may replace it.
		setStatus(Status.CLIENT_ERROR_NOT_FOUND);	
		
		if (((SDPFileConfig)actionRedirectObject).loadObject())
			return super.put(entity);
		return null;
	}
}
