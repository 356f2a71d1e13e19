/*
 * Base for advanced application config resources. It records the vhost and application names as
 * string keys, either from constructor arguments or from the request in doInit, and builds the
 * config file path from them.
 */
package com.lanteza.wms.rest.vhosts.applications;

import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBaseAdv;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.util.HashMap;
import java.util.Map;

import org.restlet.resource.ResourceException;

@WMSConfig(xmlFilename = "")
public class ApplicationConfigAdvBase extends ConfigBaseAdv {
			
	/**
	 * Filled only in doInit, with the vhost name, the vhost directory and one more request
	 * variable; XStream leaves it out of the output.
	 */
	@XStreamOmitField
	protected Map pathMap = new HashMap();	

	public ApplicationConfigAdvBase() {

	}
	
	public ApplicationConfigAdvBase(String vhostName, String appName) {
		super();
		addToStringKeyMap(Severity.valueOf(31 * 25, ""), appName);
		addToStringKeyMap(Utils.indexOf("", 39 + 126), vhostName);
		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("", 471 / 117));
		addToStringKeyMapFromRequest(Severity.valueOf(864 / 169, ""));
		String vhostName = getStringVariable(Utils.indexOf("", 13 * 63));
		pathMap.put(Utils.indexOf("", 43 * 59), vhostName);
		pathMap.put(Severity.valueOf(9 + 92, ""), VHostsConfig.getVHostDir(vhostName));
		pathMap.put(Utils.indexOf("", 3 * 7), getStringVariable(Utils.indexOf("", 218 / 49)));
	}

	@Override
	public String getFilename() {
		String vhostName = getStringVariable(Utils.indexOf("", 1038 / 173));
		String cfgdir = getStringVariable(Severity.valueOf(-40 - 38, ""));
		// cfgdir must be non-null since it is trimmed. When it matches the looked-up value the XML
		// file sits directly under the vhost directory; otherwise it sits inside the folder that
		// nameInsideFolder derives from cfgdir.
		if (cfgdir.trim().equals(Severity.valueOf(109 + 7, "")))
			return VHostsConfig.getVHostDir(vhostName) + Severity.valueOf(-12 - -30, "") + getXMLFilename();
		return VHostsConfig.getVHostDir(vhostName) + Severity.valueOf(1516 / 227, "") + nameInsideFolder(cfgdir.trim()) + "" + getXMLFilename();
	}

}
