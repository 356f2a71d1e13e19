/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.application;

import com.lanteza.wms.vhost.IVHost;

public interface IApplicationInstance
{
	public String getName();

	public IApplication getApplication();

	public IVHost getVHost();

	// Live streams area: the instance's streams, publishers, media casters, session counts and source-control sessions.
	public java.util.List<com.lanteza.wms.stream.publish.Publisher> getPublishers();

	public com.lanteza.wms.stream.MediaStreamMap getStreams();

	/** The names of the streams published into the instance. */
	public java.util.List<String> getPublishStreamNames();

	public com.lanteza.wms.mediacaster.MediaCasterStreamMap getMediaCasterStreams();

	/** The stream type the instance's streams are of. */
	public String getStreamType();

	/** "application/instance". */
	public String getContextStr();

	/** The HTTP streaming sessions of the given protocol that play the stream. */
	public int getHTTPStreamerSessionCount(int protocol, String streamName);

	/** The streams that play the stream. */
	public int getPlayStreamCount(String streamName);

	/** The RTP sessions that play the stream. */
	public int getRTPSessionCount(String streamName);

	public com.lanteza.wms.sourcecontrol.ISourceControlSession getSourceControlSession(String streamName);

	public void addSourceControlSession(String streamName, com.lanteza.wms.sourcecontrol.ISourceControlSession session);

	public void notifySourceControlSessionCreate(String streamName, com.lanteza.wms.sourcecontrol.ISourceControlSession session);
}
