/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stream;

import com.lanteza.wms.medialist.MediaList;

/** A named group of streams (the renditions of a media list). */
public class MediaStreamMapGroup
{
	private final long id;
	private final String name;
	private final MediaList mediaList;
	private final boolean transcodeResult;

	public MediaStreamMapGroup(long id, String name, MediaList mediaList, boolean transcodeResult)
	{
		this.id = id;
		this.name = name;
		this.mediaList = mediaList;
		this.transcodeResult = transcodeResult;
	}

	public long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public MediaList getMediaList()
	{
		return mediaList;
	}

	public boolean isTranscodeResult()
	{
		return transcodeResult;
	}
}
