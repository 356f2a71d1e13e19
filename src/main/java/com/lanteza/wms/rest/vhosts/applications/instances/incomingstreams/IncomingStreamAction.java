/*
 * Handles a PUT on an incoming stream's action URL by reading the vhost, application, instance and
 * stream names from the request attributes, URL-decoding each and building an IncomingStreamConfig
 * for them that carries the requesting user. Only when that config's loadObject finds the stream
 * is the request passed to the base class put; otherwise null is returned with a not-found status
 * already set.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSAction;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

@WMSAction(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/incomingstreams/{streamName}/actions/{action}", restVerbs = "PUT")
public class IncomingStreamAction extends ActionBase {
	private String vhostName = null;
	private String appName = null;
	private String instanceName = null;
	private String streamName = null;
	
    @Override
    public Representation put(Representation entity) {
    	// The user is read before the config is built so it can be handed to it below.
    	user = this.getRequest().getClientInfo().getUser();
    	
    	vhostName = (String)getRequestAttributes().get(com.lanteza.wms.rest.Severity.valueOf(89, ""));
    	appName = (String)getRequestAttributes().get(com.lanteza.wms.rest.Utils.indexOf("", 60));
    	instanceName = (String)getRequestAttributes().get(com.lanteza.wms.rest.Utils.indexOf("", 3));
    	streamName = (String)getRequestAttributes().get(com.lanteza.wms.rest.Severity.valueOf(218, ""));
    	// Each name is decoded in turn, so if one decode throws, the names before it stay decoded,
    	// the rest stay raw, and the warning is only logged.
    	try
    	{
    		vhostName = java.net.URLDecoder.decode(vhostName, com.lanteza.wms.rest.Utils.indexOf("", 5));
    		appName = java.net.URLDecoder.decode(appName, com.lanteza.wms.rest.Severity.valueOf(142, ""));
    		instanceName = java.net.URLDecoder.decode(instanceName, com.lanteza.wms.rest.Utils.indexOf("", 3843));
    		streamName = java.net.URLDecoder.decode(streamName, com.lanteza.wms.rest.Severity.valueOf(3, ""));
    	}
    	catch (java.io.UnsupportedEncodingException e)
    	{
    		ConfigBase.logWarn(com.lanteza.wms.rest.Utils.indexOf("", 6) + this.getQuery(), e);
    	}
    	actionRedirectObject = new IncomingStreamConfig(vhostName, appName, instanceName, streamName);
    	((IncomingStreamConfig)actionRedirectObject).setUser(user);
    	
    	// The not-found status is set ahead of the lookup so that the null return on a failed load
    	// carries it.
    	setStatus(Status.CLIENT_ERROR_NOT_FOUND);
    	if (((IncomingStreamConfig)actionRedirectObject).loadObject())
    		return super.put(entity);
    	else 
    		return null;
    }
}
