/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.mediacaster.wowza;

import com.lanteza.wms.mediacaster.IMediaCaster;
import com.lanteza.wms.netconnection.NetConnection;
import com.lanteza.wms.stream.IMediaStream;

/** A media caster that receives a live stream from another server over a net connection. */
public class LiveMediaStreamReceiver implements IMediaCaster
{
	private final IMediaStream stream;
	private final NetConnection netConnection;

	public LiveMediaStreamReceiver(IMediaStream stream, NetConnection netConnection)
	{
		this.stream = stream;
		this.netConnection = netConnection;
	}

	public IMediaStream getStream()
	{
		return stream;
	}

	public NetConnection getNetConnection()
	{
		return netConnection;
	}
}
