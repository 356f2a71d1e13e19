/*
 * Handles a PUT of a named action on one application. It resolves the target application from the
 * request path and checks that it loads, and only then hands the request to the shared action
 * handling in ActionBase.
 */
package com.lanteza.wms.rest.vhosts.applications;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.restlet.data.Status;
import org.restlet.representation.Representation;

@WMSAction(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/actions/{action}", restVerbs = "PUT")
public class ApplicationAction extends ActionBase {

	private String vhostName = null;

	private String appName = null;

	public ApplicationAction() {

	}

	@Override
	public Representation put(Representation entity) {
		boolean loadOK = true;

		// In trade-show mode no lookup happens and loadOK stays true, so the request always
		// reaches super.put.
		if (!inTradeShowMode) {
			user = getRequest().getClientInfo().getUser();
			vhostName = (String) getRequestAttributes().get(Utils.indexOf("", 35 * 5));
			appName = (String) getRequestAttributes().get(Severity.valueOf(13 * 13, ""));

			try {
				// If a charset lookup fails, a warning naming the application is logged and the
				// names are used as they came from the path.
				vhostName = URLDecoder.decode(vhostName, Utils.indexOf("", 35 * 3));
				appName = URLDecoder.decode(appName, Severity.valueOf(108 + 88, ""));
			} catch (UnsupportedEncodingException e) {
				ConfigBase.logWarn(Utils.indexOf("", 39 - -63) + appName, e);
			}

			actionRedirectObject = new ApplicationConfig(vhostName, appName);
			((ApplicationConfig) actionRedirectObject).setUser(user);

			// The not-found status is set before loading, so a failed load returns null with that
			// status already in place.
			setStatus(Status.CLIENT_ERROR_NOT_FOUND);

			loadOK = ((ApplicationConfig) actionRedirectObject).loadObject();
		}

		if (loadOK)
			return super.put(entity);

		return null;
	}
}
