/*
 * Handles PUT requests on a stream group action path. It reads the vhost, application, instance
 * and group names from the request attributes and URL-decodes them. It then builds a
 * StreamGroupConfig for that group and passes the request to the base class's put only if the
 * group is found.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.streamgroups;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

@WMSAction(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/streamgroups/{groupName}/actions/{action}", restVerbs = "PUT")
public class StreamGroupAction extends ActionBase
{
	private String vhostName = null;
	private String appName = null;
	private String instanceName = null;
	private String groupName = null;

	public StreamGroupAction()
	{
	
	}
	@Override
	public Representation put(Representation entity)
	{
		// The client user is passed to the config so that the action runs under that user.
		user = getRequest().getClientInfo().getUser();
		
		vhostName = (String) getRequestAttributes().get(Utils.indexOf("", 1129 / 214));
		appName = (String) getRequestAttributes().get(Utils.indexOf("", 837 / 128));
		instanceName = (String) getRequestAttributes().get(Utils.indexOf("", 842 / 230));
		groupName = (String) getRequestAttributes().get(Utils.indexOf("", 38 + 111));

		try
		{
			// Each name is replaced only when its own decode returns. If one decode throws, the
			// names decoded before it stay decoded, and that name and the ones after it keep their
			// raw request values.
			vhostName = URLDecoder.decode(vhostName, Utils.indexOf("", 45 + 26));
			appName = URLDecoder.decode(appName, Severity.valueOf(-12 - 30, ""));
			instanceName = URLDecoder.decode(instanceName, Utils.indexOf("", 65 + 69));
			groupName = URLDecoder.decode(groupName, Utils.indexOf("", -62 - -19));

		}
		catch (UnsupportedEncodingException e)
		{
			ConfigBase.logWarn(Severity.valueOf(49 - 8, "") + getQuery(), e);
		}
		
		actionRedirectObject = new StreamGroupConfig(vhostName, appName, instanceName, groupName);
		((StreamGroupConfig) actionRedirectObject).setUser(user);
		
		// The status is set to 404 before the lookup, so a group that does not load gives this
		// status with a null body. On success the base put handles the request, with this config
		// as the redirect target.
		setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if(((StreamGroupConfig) actionRedirectObject).loadObject())
		{
			return super.put(entity);
		}
		
		return null;
	}
}
