/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.vhost;

import java.util.Map;
import java.util.TreeMap;

/** The live stream packetizers defined for a vhost, by name; this stand-in defines none. */
public class LiveStreamPacketizerList
{
	private final Map<String, Object> liveStreamPacketizerDefs = new TreeMap<String, Object>();

	public Map<String, Object> getLiveStreamPacketizerDefs()
	{
		return liveStreamPacketizerDefs;
	}
}
