/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.rtp.model;

/** A stream received over RTP, part of an RTP session. */
public class RTPStream
{
	private final RTPSession session;

	public RTPStream(RTPSession session)
	{
		this.session = session;
	}

	public RTPSession getSession()
	{
		return session;
	}
}
