/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.logging;

import org.apache.log4j.Logger;

public class WMSLogger
{
	protected Logger logger;

	public WMSLogger(Logger logger)
	{
		this.logger = logger;
	}

	public static WMSLogger getLogger(Class<?> cls)
	{
		return WMSLoggerFactory.getLogger(cls);
	}

	public void debug(Object message)
	{
		this.logger.debug(message);
	}

	public void debug(Object message, Throwable t)
	{
		this.logger.debug(message, t);
	}

	public void info(Object message)
	{
		this.logger.info(message);
	}

	public void info(Object message, Throwable t)
	{
		this.logger.info(message, t);
	}

	public void warn(Object message)
	{
		this.logger.warn(message);
	}

	public void warn(Object message, Throwable t)
	{
		this.logger.warn(message, t);
	}

	public void error(Object message)
	{
		this.logger.error(message);
	}

	public void error(Object message, Throwable t)
	{
		this.logger.error(message, t);
	}
}
