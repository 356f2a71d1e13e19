/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.mediacaster;

/** The parts of a media caster id: the stream name and the packetizer or repeater it names, if any. */
public class MediaCasterStreamId
{
	private final String streamName;
	private final String liveStreamPacketizer;
	private final String liveStreamRepeater;

	public MediaCasterStreamId(String streamName, String liveStreamPacketizer, String liveStreamRepeater)
	{
		this.streamName = streamName;
		this.liveStreamPacketizer = liveStreamPacketizer;
		this.liveStreamRepeater = liveStreamRepeater;
	}

	public String getStreamName()
	{
		return streamName;
	}

	public String getLiveStreamPacketizer()
	{
		return liveStreamPacketizer;
	}

	public String getLiveStreamRepeater()
	{
		return liveStreamRepeater;
	}
}
