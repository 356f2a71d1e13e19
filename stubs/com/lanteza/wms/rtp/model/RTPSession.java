/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.rtp.model;

/** An RTP (RTSP) session: the URI it was opened with and the peer's address. */
public class RTPSession
{
	private final String uri;
	private final String ip;

	public RTPSession(String uri, String ip)
	{
		this.uri = uri;
		this.ip = ip;
	}

	public String getUri()
	{
		return uri;
	}

	public String getIp()
	{
		return ip;
	}
}
