/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.server;

import java.util.concurrent.atomic.AtomicLong;

/** Counts connections; starts at zero. */
public class ConnectionCounter
{
	private final AtomicLong current = new AtomicLong();

	public long getCurrent()
	{
		return current.get();
	}
}
