/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stream;

import com.lanteza.util.ElapsedTimer;
import com.lanteza.wms.client.Client;
import com.lanteza.wms.rtp.model.RTPStream;
import com.lanteza.wms.server.IOPerformanceCounter;

/** A stream of an application instance: published into it (incoming) or played from it (outgoing). */
public interface IMediaStream
{
	public String getName();

	/** True for a stream played to a viewer, false for a published (incoming) stream. */
	public boolean isPlay();

	public IOPerformanceCounter getMediaIOPerformance();

	/** Time since the stream was created. */
	public ElapsedTimer getElapsedTime();

	/** The client connection the stream belongs to; null for a stream the server publishes itself. */
	public Client getClient();

	public boolean isTranscodeResult();

	/** The RTP stream it comes from; null when it comes in otherwise. */
	public RTPStream getRTPStream();

	/** The HTTP streaming session it is played through; null when it is not. */
	public Object getHTTPStreamerSession();

	public String getUniqueStreamIdStr();
}
