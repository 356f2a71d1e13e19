/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stream.publish;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.MediaStream;

/** Publishes a stream into an application instance from the server side; the stream is there until close(). */
public class Publisher
{
	private final IApplicationInstance appInstance;
	private IMediaStream stream = null;

	private Publisher(IApplicationInstance appInstance)
	{
		this.appInstance = appInstance;
	}

	public static Publisher createInstance(IApplicationInstance appInstance)
	{
		return new Publisher(appInstance);
	}

	/** Starts publishing the stream of that name. */
	public synchronized void publish(String streamName)
	{
		close();
		stream = new MediaStream(streamName, false);
		appInstance.getStreams().addStream(stream);
		appInstance.getPublishers().add(this);
	}

	public IMediaStream getStream()
	{
		return stream;
	}

	/** Stops publishing: the stream is gone. */
	public synchronized void close()
	{
		if (stream == null)
			return;
		appInstance.getPublishers().remove(this);
		appInstance.getStreams().removeStream(stream);
		stream = null;
	}
}
