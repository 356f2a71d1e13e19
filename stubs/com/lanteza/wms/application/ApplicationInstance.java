/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.application;

import com.lanteza.wms.vhost.IVHost;

/** An application instance held in memory. */
public class ApplicationInstance implements IApplicationInstance
{
	private final IApplication application;
	private final String name;

	public ApplicationInstance(IApplication application, String name)
	{
		this.application = application;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public IApplication getApplication()
	{
		return application;
	}

	public IVHost getVHost()
	{
		return application.getVHost();
	}

	// Live streams area: held in memory; a stream is there while something publishes it.
	private final java.util.List<com.lanteza.wms.stream.publish.Publisher> publishers = new java.util.concurrent.CopyOnWriteArrayList<com.lanteza.wms.stream.publish.Publisher>();
	private final com.lanteza.wms.stream.MediaStreamMap streams = new com.lanteza.wms.stream.MediaStreamMap();
	private final com.lanteza.wms.mediacaster.MediaCasterStreamMap mediaCasterStreams = new com.lanteza.wms.mediacaster.MediaCasterStreamMap();
	private final java.util.Map<String, com.lanteza.wms.sourcecontrol.ISourceControlSession> sourceControlSessions = new java.util.concurrent.ConcurrentHashMap<String, com.lanteza.wms.sourcecontrol.ISourceControlSession>();
	private String streamType = "default";

	public java.util.List<com.lanteza.wms.stream.publish.Publisher> getPublishers()
	{
		return publishers;
	}

	public com.lanteza.wms.stream.MediaStreamMap getStreams()
	{
		return streams;
	}

	public java.util.List<String> getPublishStreamNames()
	{
		return streams.getPublishStreamNames();
	}

	public com.lanteza.wms.mediacaster.MediaCasterStreamMap getMediaCasterStreams()
	{
		return mediaCasterStreams;
	}

	public String getStreamType()
	{
		return streamType;
	}

	public String getContextStr()
	{
		return application.getName() + "/" + name;
	}

	/** The stand-in holds no HTTP streaming sessions. */
	public int getHTTPStreamerSessionCount(int protocol, String streamName)
	{
		return 0;
	}

	public int getPlayStreamCount(String streamName)
	{
		int count = 0;
		for (com.lanteza.wms.stream.IMediaStream stream : streams.getStreams())
		{
			if (stream.isPlay() && stream.getName().equals(streamName))
				count++;
		}
		return count;
	}

	/** The stand-in holds no RTP sessions. */
	public int getRTPSessionCount(String streamName)
	{
		return 0;
	}

	public com.lanteza.wms.sourcecontrol.ISourceControlSession getSourceControlSession(String streamName)
	{
		return streamName == null ? null : sourceControlSessions.get(streamName);
	}

	public void addSourceControlSession(String streamName, com.lanteza.wms.sourcecontrol.ISourceControlSession session)
	{
		sourceControlSessions.put(streamName, session);
	}

	/** Tells the instance's listeners of the new session; the stand-in has none. */
	public void notifySourceControlSessionCreate(String streamName, com.lanteza.wms.sourcecontrol.ISourceControlSession session)
	{
	}
}
