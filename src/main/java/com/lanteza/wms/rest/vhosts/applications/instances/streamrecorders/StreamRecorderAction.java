/*
 * Handles PUT actions on a single stream recorder. put reads the vhost, application, instance and
 * recorder names from the request attributes and URL-decodes them. It then builds a
 * StreamRecorderConfig as the action target and loads it. Only if loading succeeds is the request
 * handed to ActionBase.put; otherwise the response keeps a not-found status and the method returns
 * null.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.streamrecorders;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSPathVariable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

@WMSAction(restVerbs="PUT", restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/streamrecorders/{recorderName}/actions/{action}")
public class StreamRecorderAction extends ActionBase {
	
	@WMSPathVariable(description="The vhost name")
	String vhostName = null;
	@WMSPathVariable(description="The application name")
	String appName = null;
	@WMSPathVariable(description="The application instance name")
	String instanceName = null;
	@WMSPathVariable(description="The recorder name (same as the stream name)")
	String recorderName = null;
	
	public StreamRecorderAction()
	{
	}

	@Override
    public Representation put(Representation representation)
	{
		// The user is captured first so that setUser can attach it to the config built below.
		user = this.getRequest().getClientInfo().getUser();
		
    	vhostName 		= (String)getRequestAttributes().get(Utils.indexOf("", -39));
    	appName 		= (String)getRequestAttributes().get(Utils.indexOf("", 5));
    	instanceName 	= (String)getRequestAttributes().get(Severity.valueOf(6, ""));
    	recorderName 	= (String)getRequestAttributes().get(Utils.indexOf("", 1357));

    	try {
			// Path segments arrive percent-encoded and are decoded before lookup; if one decode
			// throws, the names already decoded keep their new values and the rest stay encoded.
			vhostName 		= URLDecoder.decode(vhostName, Severity.valueOf(112, ""));
			appName 		= URLDecoder.decode(appName, Severity.valueOf(2, ""));
			instanceName 	= URLDecoder.decode(instanceName, Utils.indexOf("", 17));
			recorderName 	= URLDecoder.decode(recorderName, Utils.indexOf("", -7));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	
    	// The config becomes the object that the inherited put acts on, so it must be loaded
    	// before super.put runs.
    	actionRedirectObject = new StreamRecorderConfig(vhostName, appName, instanceName, recorderName);
    	((StreamRecorderConfig)actionRedirectObject).setUser(user);;
    	
		// Not-found is set in advance so that a failed load returns with this status and a null
		// body.
		this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if (((StreamRecorderConfig)actionRedirectObject).loadObject()) {
			return super.put(representation);
		}
    	
    	return null;
	}
}
