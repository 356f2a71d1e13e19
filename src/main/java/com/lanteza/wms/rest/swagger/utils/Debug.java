/*
 * Sends Swagger parsing messages to log4j only when the caller's own flag is on.
 */
package com.lanteza.wms.rest.swagger.utils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Debug logging of the Swagger parsing, written only when the caller's debug flag is on
 */
public class Debug {

	/**
	 * @param debug     the caller's debug flag
	 * @param logClass  the class that logs
	 * @param severity  a log4j level name (DEBUG when it names none)
	 * @param logString the text to log
	 */
	public static void debug(boolean debug, Class<?> logClass, String severity, String logString) {
		// Logs under the logger named after logClass, so log4j's configuration for that class can
		// still silence the message.
		if (debug)
			Logger.getLogger(logClass).log(Level.toLevel(severity, Level.DEBUG), logString);
	}
}
