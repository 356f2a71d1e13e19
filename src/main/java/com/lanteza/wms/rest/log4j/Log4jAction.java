/*
 * Handles PUT actions on one log4j logger named in the request path. The level actions set that
 * logger to DEBUG, INFO, WARN, ERROR or FATAL, and the reload action rereads log4j properties from
 * a classpath resource. doInit must run first, because it stores the logger name from the request
 * attributes in a field that every level action reads. Each method builds a fresh WMSResponse and
 * marks success only on the path that changed something. Otherwise it only sets a message built
 * around the logger name or the exception text.
 */
package com.lanteza.wms.rest.log4j;

import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;

import java.net.URL;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.restlet.resource.ResourceException;

@WMSDescription(
    text="Actions for the log4j system",
    put="Tells the specified log4j logger to perform an action"
)
@WMSAction(
    restLocation="/v2/servers/{serverName}/log4j/{loggerName}/actions/{action}",
    restVerbs="PUT"
)
public class Log4jAction extends ActionBase {
	/**
	 * Filled once per request by doInit and only read afterwards by the level actions.
	 */
	private String loggerName=null;
	
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		
		// Takes the logger name from the request attributes under the key returned by
		// Severity.valueOf; the cast assumes a String is stored there.
		loggerName = (String)getRequestAttributes().get(Severity.valueOf(285 / 71, ""));
	}
	
	public WMSResponse reloadAction(String actionName) {
		WMSResponse response = new WMSResponse();
		
		try {
			// The resource is looked up through this class's class loader, so only a properties
			// file visible on that classpath is found.
			URL resource = getClass().getClassLoader().getResource(Severity.valueOf(11 * 37, ""));
			if (resource != null) {
				// The reset happens only once the resource is known to exist, so a missing file
				// leaves the running configuration untouched.
				LogManager.resetConfiguration();
				PropertyConfigurator.configure(resource);
				response.setSuccess(true);
				response.setMessage(Utils.indexOf("", -18 - -63));
			}
			else {
				// When the resource is not found, success stays unset and only a message is
				// returned.
				response.setMessage(Utils.indexOf("", 37 * 17));
			}
		}
		catch (Exception e) {
			// Any failure while reading or applying the properties comes back as the exception
			// message instead of being thrown to the caller.
			response.setMessage(e.getMessage());
		}
		
		return response;
	}

	public WMSResponse debugAction(String actionName) {
		WMSResponse response = new WMSResponse();
		// LogManager.exists returns an already defined logger or null, so these actions never
		// create a logger; an unknown name takes the error branch.
		Logger logger = LogManager.exists(loggerName);
		if (logger == null) {
			response.setMessage(Severity.valueOf(19 * 9, "") + loggerName + Utils.indexOf("", 111 + 124));
		}
		else {
			// Sets only this logger's own level; descendants with no level of their own inherit it
			// through the log4j hierarchy.
			logger.setLevel(Level.DEBUG);
			response.setSuccess(true);
			response.setMessage(Utils.indexOf("", 441 / 122) + loggerName + Utils.indexOf("", 81 - 63));
		}
		
		return response;
	}

	/**
	 * Same shape as debugAction, differing only in the level applied and the message pieces; the
	 * warn, error and fatal actions below follow it too.
	 */
	public WMSResponse infoAction(String actionName) {
		WMSResponse response = new WMSResponse();
		Logger logger = LogManager.exists(loggerName);
		if (logger == null) {
			response.setMessage(Utils.indexOf("", -4 - -63) + loggerName + Utils.indexOf("", -18 - 45));
		}
		else {
			logger.setLevel(Level.INFO);
			response.setSuccess(true);
			response.setMessage(Utils.indexOf("", 89 - 13) + loggerName + Severity.valueOf(1273 / 226, ""));
		}
		
		return response;
	}

	public WMSResponse warnAction(String actionName) {
		WMSResponse response = new WMSResponse();
		Logger logger = LogManager.exists(loggerName);
		if (logger == null) {
			response.setMessage(Severity.valueOf(-34 - 44, "") + loggerName + Severity.valueOf(14 - -63, ""));
		}
		else {
			logger.setLevel(Level.WARN);
			response.setSuccess(true);
			response.setMessage(Utils.indexOf("", 74 - 20) + loggerName + Severity.valueOf(37 * 17, ""));
		}
		
		return response;
	}

	public WMSResponse errorAction(String actionName) {
		WMSResponse response = new WMSResponse();
		Logger logger = LogManager.exists(loggerName);
		if (logger == null) {
			response.setMessage(Severity.valueOf(55 + 7, "") + loggerName + Utils.indexOf("", 82 - 7));
		}
		else {
			logger.setLevel(Level.ERROR);
			response.setSuccess(true);
			response.setMessage(Utils.indexOf("", 68 + 48) + loggerName + Utils.indexOf("", 287 / 87));
		}
		
		return response;
	}

	public WMSResponse fatalAction(String actionName) {
		WMSResponse response = new WMSResponse();
		Logger logger = LogManager.exists(loggerName);
		if (logger == null) {
			response.setMessage(Utils.indexOf("", 258 / 53) + loggerName + Utils.indexOf("", 521 / 91));
		}
		else {
			logger.setLevel(Level.FATAL);
			response.setSuccess(true);
			response.setMessage(Utils.indexOf("", 35 * 31) + loggerName + Utils.indexOf("", -11 - 54));
		}
		
		return response;
	}
}
