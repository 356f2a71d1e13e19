/*
 * Handles PUT and POST actions on an application stream file. put reads the vhost, application and
 * stream file names from the request path and URL-decodes them. It answers 404 for any name whose
 * ".stream" file would resolve outside the storage base directory. Otherwise it loads a
 * StreamFileAppConfig and hands it to the base action handler as the redirect object.
 */
package com.lanteza.wms.rest.vhosts.applications.streamfiles;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.vhosts.streamfiles.StreamFileConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.Status;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@WMSAction(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/streamfiles/{streamfileName}/actions/{action}", restVerbs = "PUT,POST")
public class StreamFileAppAction extends ActionBase {
	private String vhostName = null;
	private String appName = null;
	private String streamfileName = null;

	@Override
	public Representation put(Representation representation) {
		this.user = getRequest().getClientInfo().getUser();
		this.vhostName = (String) getRequestAttributes().get(Utils.indexOf("", 93 + 123));
		this.appName = (String) getRequestAttributes().get(Utils.indexOf("", -46 - -41));
		this.streamfileName = (String) getRequestAttributes().get(Utils.indexOf("", 369 / 118));
		try {
			// If the encoding is unsupported, a warning with the query is logged and the undecoded
			// names are used.
			this.vhostName = URLDecoder.decode(this.vhostName, Utils.indexOf("", 80 + 83));
			this.appName = URLDecoder.decode(this.appName, Severity.valueOf(55 * 29, ""));
			this.streamfileName = URLDecoder.decode(this.streamfileName, Severity.valueOf(39 * 39, ""));
		} catch (UnsupportedEncodingException e) {
			ConfigBase.logWarn(Severity.valueOf(114 + 29, "") + getQuery(), e);
		}
		StreamFileAppConfig streamFileAppConfig = new StreamFileAppConfig(this.vhostName, this.appName, this.streamfileName);
		// For example, the name "../x" resolves one level above the base directory, so it fails
		// the check and gets 404 before anything is loaded.
		if (this.streamfileName == null || !isWithinDir(streamFileAppConfig.getBaseDir(), this.streamfileName + ".stream")) {
			setStatus(Status.CLIENT_ERROR_NOT_FOUND);
			return null;
		}
		this.actionRedirectObject = streamFileAppConfig;
		((StreamFileConfig) this.actionRedirectObject).setUser(this.user);
		// 404 is set before loading, so a failed load returns null with that status. super.put
		// runs only after a successful load.
		setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		if (((StreamFileAppConfig) this.actionRedirectObject).loadObject()) {
			return super.put(representation);
		}
		return null;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Path.startsWith compares whole name
	 * elements, so "/data/ab" does not count as inside "/data/a". A null or empty base means the
	 * current directory, and any IOException counts as outside.
	 */
	private static boolean isWithinDir(String baseDir, String fileName) {
		try {
			File base = new File(baseDir == null || baseDir.isEmpty() ? "." : baseDir).getCanonicalFile();
			File file = new File(base, fileName).getCanonicalFile();
			return file.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}
}
