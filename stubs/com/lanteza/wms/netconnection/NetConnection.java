/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.netconnection;

import com.lanteza.wms.server.IOPerformanceCounter;

/** A network connection a stream is received over; its byte counters start at zero. */
public class NetConnection
{
	private final IOPerformanceCounter mediaIOPerformanceCounter = new IOPerformanceCounter();

	public IOPerformanceCounter getMediaIOPerformanceCounter()
	{
		return mediaIOPerformanceCounter;
	}
}
