/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.mediacaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The streams an application instance's stream manager keeps connected, by name. */
public class MediaCasterStreamManager
{
	private final List<String> streamNames = new CopyOnWriteArrayList<String>();

	/** A copy of the names of the streams it keeps connected. */
	public List<String> getStreamList()
	{
		return new ArrayList<String>(streamNames);
	}
}
