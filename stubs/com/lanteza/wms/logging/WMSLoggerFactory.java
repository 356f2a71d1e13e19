/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.logging;

import org.apache.log4j.Logger;

public class WMSLoggerFactory
{
	public static WMSLogger getLogger(Class<?> cls)
	{
		return new WMSLogger(Logger.getLogger(cls));
	}
}
