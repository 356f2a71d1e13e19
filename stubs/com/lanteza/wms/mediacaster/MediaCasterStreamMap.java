/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.mediacaster;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The media caster streams of an application instance, by stream name, and its stream manager. */
public class MediaCasterStreamMap
{
	private final Map<String, MediaCasterStreamItem> mediaCasters = new ConcurrentHashMap<String, MediaCasterStreamItem>();
	private final MediaCasterStreamManager streamManager = new MediaCasterStreamManager();

	public MediaCasterStreamManager getStreamManager()
	{
		return streamManager;
	}

	/** The media caster stream of that name; null when none. */
	public MediaCasterStreamItem getMediaCaster(String streamName)
	{
		return streamName == null ? null : mediaCasters.get(streamName);
	}
}
