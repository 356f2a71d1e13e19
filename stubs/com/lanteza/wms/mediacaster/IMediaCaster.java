/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.mediacaster;

import com.lanteza.wms.stream.IMediaStream;

/** Pulls a stream from elsewhere into an application instance. */
public interface IMediaCaster
{
	/** The stream it feeds; null while it is not connected. */
	public IMediaStream getStream();
}
