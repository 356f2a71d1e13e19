/*
 * Keeps one log4j logger for the REST module, created on first use and shared by every caller.
 */
package com.lanteza.wms.rest.restserver;

import org.apache.log4j.Logger;

/**
 * The log4j logger that the REST module writes to.
 */
public class WMSRestLogger
{
	private static Logger logger = null;

	public WMSRestLogger()
	{
		getLogger();
	}

	/**
	 * Synchronized, so two threads calling it first cannot both create the logger. The constructor
	 * calls it only to create the logger early.
	 */
	public static synchronized Logger getLogger()
	{
		if (logger == null)
			logger = Logger.getLogger(WMSRestLogger.class);
		return logger;
	}
}
