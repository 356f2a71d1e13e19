/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.medialist;

import java.util.ArrayList;
import java.util.List;

/** A list of media segments, each with its renditions. */
public class MediaList
{
	private final List<MediaListSegment> segments = new ArrayList<MediaListSegment>();

	public void addSegment(MediaListSegment segment)
	{
		segments.add(segment);
	}

	public MediaListSegment getFirstSegment()
	{
		return segments.isEmpty() ? null : segments.get(0);
	}
}
