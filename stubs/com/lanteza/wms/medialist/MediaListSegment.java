/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.medialist;

import java.util.ArrayList;
import java.util.List;

public class MediaListSegment
{
	private final List<MediaListRendition> renditions = new ArrayList<MediaListRendition>();

	public void addRendition(MediaListRendition rendition)
	{
		renditions.add(rendition);
	}

	public List<MediaListRendition> getRenditions()
	{
		return renditions;
	}
}
