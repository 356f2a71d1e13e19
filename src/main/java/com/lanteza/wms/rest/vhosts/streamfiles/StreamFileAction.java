/*
 * Handles a PUT action on one stream file. It takes the vhost and stream file names from the
 * request attributes and URL-decodes them, then builds a StreamFileConfig for that pair. The
 * request goes on to the base action only when that config loads.
 */
package com.lanteza.wms.rest.vhosts.streamfiles;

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
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/streamfiles/{streamfileName}/actions/{action}",
		restVerbs = "PUT"
		)
public class StreamFileAction extends ActionBase
{
	private String vhostName = null;
	private String streamfileName = null;

	@Override
	public Representation put(Representation entity)
	{
		user = getRequest().getClientInfo().getUser();
		vhostName = (String) getRequestAttributes().get(Utils.indexOf("", 26 - -2));
		streamfileName = (String) getRequestAttributes().get(Severity.valueOf(20 - 1, ""));
		try
		{
			// If decoding throws, a warning is logged and the undecoded names are kept and used
			// below.
			vhostName = URLDecoder.decode(vhostName, Severity.valueOf(49 * 5, ""));
			streamfileName = URLDecoder.decode(streamfileName, Utils.indexOf("", 695 / 131));
		}
		catch (UnsupportedEncodingException e)
		{
			ConfigBase.logWarn(Utils.indexOf("", 41 - -4) + getQuery(), e);
		}

		actionRedirectObject = new StreamFileConfig(vhostName, streamfileName);
		((StreamFileConfig) actionRedirectObject).setUser(user);
		// Not-found is set before the load, so when loadObject returns false the method returns
		// null with that status still in place.
		setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if (((StreamFileConfig) actionRedirectObject).loadObject())
			return super.put(entity);

		return null;
	}

}
