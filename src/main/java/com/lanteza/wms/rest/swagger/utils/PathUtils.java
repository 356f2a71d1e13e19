/*
 * Wraps Restlet's Template parser to read the variables of a route path.
 */
package com.lanteza.wms.rest.swagger.utils;

import java.util.List;

import org.restlet.routing.Template;

public class PathUtils {

	/**
	 * The names of the {variables} of a route path, in order
	 */
	public static List<String> getVarsFromPath(String path) {
		// For example /servers/{serverName}/users gives the single name serverName.
		return new Template(path).getVariableNames();
	}
}
