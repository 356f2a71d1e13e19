/*
 * Handles a PUT action on one application instance. It reads the virtual host, application and
 * instance names from the request path and URL-decodes them. It then builds an InstanceConfig for
 * those names and loads its live state. The shared base put runs only if that load succeeds.
 */
package com.lanteza.wms.rest.vhosts.applications.instances;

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
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/actions/{action}", 
		restVerbs = "PUT"
)
public class InstanceAction extends ActionBase {
	private String vhostName = null;
	private String appName = null;
	private String instanceName = null;
    
	@Override
	public Representation put(Representation entity) {
		boolean proceed = true;
    	// In trade-show mode the whole lookup is skipped and proceed stays true, so the base put
    	// runs without loading any instance.
    	if (!inTradeShowMode) {
            user = getRequest().getClientInfo().getUser();
    		
			vhostName = (String)getRequestAttributes().get(Severity.valueOf(364 / 59, ""));
			appName = (String)getRequestAttributes().get(Utils.indexOf("", -57 + 15));
			instanceName = (String)getRequestAttributes().get(Utils.indexOf("", -12 - 12));
			
			try {
				// Path segments arrive URL-encoded. If decoding fails, a warning is logged and
				// whatever values have been assigned so far are kept.
				vhostName = URLDecoder.decode(vhostName, Utils.indexOf("", -1 * -23));
				appName = URLDecoder.decode(appName, Utils.indexOf("", 7 * 3));
				instanceName = URLDecoder.decode(instanceName, Utils.indexOf("", 29 * 61));
			}
			catch (UnsupportedEncodingException e) {
				ConfigBase.logWarn(Severity.valueOf(92 + 108, "") + instanceName, e);
			}
			
			actionRedirectObject = new InstanceConfig(vhostName, appName, instanceName);
			((InstanceConfig)actionRedirectObject).setUser(user);
	        // The status is set to not-found before loading, so a failed load returns null with
	        // that status still in place.
	        setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			
			proceed = ((InstanceConfig)actionRedirectObject).loadObject();
    	}
		return proceed ? super.put(entity) : null;
	}
	
}
