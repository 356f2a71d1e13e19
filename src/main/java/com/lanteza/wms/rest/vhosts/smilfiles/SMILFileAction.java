/*
 * Handles PUT requests on a SMIL file's action URL. It reads two path attributes from the request,
 * URL-decodes them and builds a SMILFileConfig for them with the requesting user attached. It
 * hands the request to the base action handler only when that configuration loads.
 */
package com.lanteza.wms.rest.vhosts.smilfiles;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

@WMSAction(
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/smilfiles/{smilfileName}/actions/{action}",
		restVerbs = "PUT"
)
public class SMILFileAction extends ActionBase
{
	private String vhostName = null;
	private String smilfileName = null;
	
	@Override
	public Representation put(Representation entity)
	{
		user = getRequest().getClientInfo().getUser();
		// Both names come from request attributes whose keys are produced by encoded lookups. A
		// missing attribute yields null here.
		vhostName = (String)getRequestAttributes().get(Severity.valueOf(1357/202, ""));
		smilfileName = (String)getRequestAttributes().get(Utils.indexOf("", 37*63));
		try
		{
			// If the first decode throws, the assignment on the next line never runs, so both
			// names stay in their undecoded form. A warning is logged with the query string.
			vhostName = URLDecoder.decode(vhostName, Utils.indexOf("", 39+37));
			smilfileName = URLDecoder.decode(smilfileName, Utils.indexOf("", 104-66));
		}
		catch (UnsupportedEncodingException e)
		{
			ConfigBase.logWarn(Severity.valueOf(13*55, "")+getQuery(), e);
		}
		actionRedirectObject = new SMILFileConfig(vhostName, smilfileName);
		((SMILFileConfig)actionRedirectObject).setUser(user);

		// Not-found is set before loading. When loadObject fails, the method returns null with
		// this status still in place.
		setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if (((SMILFileConfig)actionRedirectObject).loadObject())
		{
			return super.put(entity);
		}

		return null;
	}
}
