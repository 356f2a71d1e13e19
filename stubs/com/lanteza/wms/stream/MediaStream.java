/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stream;

import com.lanteza.util.ElapsedTimer;
import com.lanteza.wms.client.Client;
import com.lanteza.wms.rtp.model.RTPStream;
import com.lanteza.wms.server.IOPerformanceCounter;

import java.util.concurrent.atomic.AtomicLong;

/** A stream held in memory: its name, direction, counters (from zero) and creation time. */
public class MediaStream implements IMediaStream
{
	private static final AtomicLong nextId = new AtomicLong();

	private final String name;
	private final boolean play;
	private final long uniqueId = nextId.incrementAndGet();
	private final IOPerformanceCounter ioPerformance = new IOPerformanceCounter();
	private final ElapsedTimer elapsedTime = new ElapsedTimer();

	public MediaStream(String name, boolean play)
	{
		this.name = name;
		this.play = play;
	}

	public String getName()
	{
		return name;
	}

	public boolean isPlay()
	{
		return play;
	}

	public IOPerformanceCounter getMediaIOPerformance()
	{
		return ioPerformance;
	}

	public ElapsedTimer getElapsedTime()
	{
		return elapsedTime;
	}

	public Client getClient()
	{
		return null;
	}

	public boolean isTranscodeResult()
	{
		return false;
	}

	public RTPStream getRTPStream()
	{
		return null;
	}

	public Object getHTTPStreamerSession()
	{
		return null;
	}

	public String getUniqueStreamIdStr()
	{
		return Long.toString(uniqueId);
	}
}
