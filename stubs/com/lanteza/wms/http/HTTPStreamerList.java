/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.http;

import java.util.Map;
import java.util.TreeMap;

/** The HTTP streamers defined for a vhost, by name; this stand-in defines none. */
public class HTTPStreamerList
{
	private final Map<String, Object> httpStreamerDefs = new TreeMap<String, Object>();

	public Map<String, Object> getHTTPStreamerDefs()
	{
		return httpStreamerDefs;
	}
}
