/*
 * Handles an action request on one SMIL file that belongs to an application. On PUT it reads and
 * URL-decodes the virtual host, application and file names from the request attributes. It then
 * builds a SMILFileAppConfig for them that carries the requesting user. The request goes on to
 * ActionBase.put only when that config loads; otherwise the response keeps a not-found status and
 * has no body.
 */
package com.lanteza.wms.rest.vhosts.applications.smilfiles;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.vhosts.smilfiles.SMILFileConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.Status;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@WMSAction(
	restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/smilfiles/{smilfileName}/actions/{action}", 
	restVerbs = "PUT,POST"
)
public class SMILFileAppAction extends ActionBase {

	private String vhostName = null;
	private String appName = null;
	private String smilfileName = null;

	public SMILFileAppAction() {
	}

	@Override
	public Representation put(Representation entity) {
		user = getRequest().getClientInfo().getUser();

		// The attribute keys come from Severity.valueOf and Utils.indexOf lookups, and the values
		// read here are the raw, still-encoded path segments.
		vhostName = (String) getRequestAttributes().get(Severity.valueOf(15 * 37, ""));
		appName = (String) getRequestAttributes().get(Severity.valueOf(928 / 190, ""));
		smilfileName = (String) getRequestAttributes().get(Utils.indexOf("", 63 * 49));

		try {
			// If the encoding lookup names an unsupported charset, the catch only logs a warning
			// with the query, so the names decoded before the failure stay decoded and the rest
			// stay raw.
			vhostName = URLDecoder.decode(vhostName, Severity.valueOf(848 / 168, ""));
			appName = URLDecoder.decode(appName, Utils.indexOf("", 18 - 11));
			smilfileName = URLDecoder.decode(smilfileName, Utils.indexOf("", 37 * 21));
		}
		catch(UnsupportedEncodingException e) {
			ConfigBase.logWarn(Utils.indexOf("", 1104 / 226) + getQuery(), e);
		}

		this.actionRedirectObject = new SMILFileAppConfig(vhostName, appName, smilfileName);
		((SMILFileConfig) this.actionRedirectObject).setUser(user);
		// Not-found is set before loading, so a failed load can return null at once and the client
		// still gets that status.
		this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if( ((SMILFileConfig) this.actionRedirectObject).loadObject() == false)
			return null;
		

		// The action itself runs in ActionBase.put, against the config stored in
		// actionRedirectObject.
		return super.put(entity);
	}
}
