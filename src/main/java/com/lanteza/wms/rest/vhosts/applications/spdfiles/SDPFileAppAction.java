/*
 * Handles an action request on one SDP file under an application. On PUT it reads and URL-decodes
 * the vhost, application and file names from the request attributes. It builds an SDPFileAppConfig
 * for them carrying the user, and continues to ActionBase.put only when that config loads. A
 * failed load leaves a not-found status and no body.
 */
package com.lanteza.wms.rest.vhosts.applications.spdfiles;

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
@WMSAction(
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/sdpfiles/{sdpfileName}/actions/{action}", 
	restVerbs = "PUT,POST"
)
public class SDPFileAppAction extends ActionBase {

	private String vhostName = null;
	private String appName = null;
	private String sdpfileName = null;

	public SDPFileAppAction() {
	}

	@Override
	public Representation put(Representation entity) {
		user = getRequest().getClientInfo().getUser();

		// Keys come from Severity.valueOf and Utils.indexOf lookups, and the values are still
		// URL-encoded here.
		vhostName = (String) getRequestAttributes().get(Severity.valueOf(19 * 35, ""));
		appName = (String) getRequestAttributes().get(Utils.indexOf("", 29 * 57));
		sdpfileName = (String) getRequestAttributes().get(Utils.indexOf("", 46 - 8));

		try {
			// If the charset is unsupported, only a warning is logged, so names after the failing
			// one stay encoded.
			vhostName = URLDecoder.decode(vhostName, Severity.valueOf(33 * 29, ""));
			appName = URLDecoder.decode(appName, Severity.valueOf(61 * 43, ""));
			sdpfileName = URLDecoder.decode(sdpfileName, Utils.indexOf("", -6 + 114));
		}
		catch(UnsupportedEncodingException e) {
			ConfigBase.logWarn(Severity.valueOf(60 - 43, "") + getQuery(), e);
		}

		this.actionRedirectObject = new SDPFileAppConfig(vhostName, appName, sdpfileName);
		((SDPFileAppConfig) this.actionRedirectObject).setUser(user);
		// Set first, so returning null after a failed load answers not found.
		this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if( ((SDPFileAppConfig) this.actionRedirectObject).loadObject() == false)
			return null;
		

		// ActionBase.put performs the action on actionRedirectObject.
		return super.put(entity);
	}
}
