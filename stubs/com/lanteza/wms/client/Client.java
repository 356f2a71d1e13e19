/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.client;

import java.net.SocketAddress;

/** A client connection: its protocol, its address and the network session it came in on. */
public class Client
{
	/** The network session of a connection: where its peer is. */
	public static class IoSession
	{
		private final SocketAddress remoteAddress;

		public IoSession(SocketAddress remoteAddress)
		{
			this.remoteAddress = remoteAddress;
		}

		public SocketAddress getRemoteAddress()
		{
			return remoteAddress;
		}
	}

	private final int protocol;
	private final String ip;
	private final IoSession ioSession;

	public Client(int protocol, String ip, IoSession ioSession)
	{
		this.protocol = protocol;
		this.ip = ip;
		this.ioSession = ioSession;
	}

	public int getProtocol()
	{
		return protocol;
	}

	public String getIp()
	{
		return ip;
	}

	public IoSession getIoSession()
	{
		return ioSession;
	}
}
