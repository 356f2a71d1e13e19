/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.server;

import java.util.concurrent.atomic.AtomicLong;

/** Counts the bytes that went in and out; starts at zero. */
public class IOPerformanceCounter
{
	private final long startTime = System.currentTimeMillis();
	private final AtomicLong messagesInBytes = new AtomicLong();
	private final AtomicLong messagesOutBytes = new AtomicLong();

	public long getMessagesInBytes()
	{
		return messagesInBytes.get();
	}

	public long getMessagesOutBytes()
	{
		return messagesOutBytes.get();
	}

	/** Bytes a second since the counter started. */
	public double getMessagesInBytesRate()
	{
		return messagesInBytes.get() / getElapsedSeconds();
	}

	public double getMessagesOutBytesRate()
	{
		return messagesOutBytes.get() / getElapsedSeconds();
	}

	private double getElapsedSeconds()
	{
		return Math.max(1, System.currentTimeMillis() - startTime) / 1000.0;
	}
}
