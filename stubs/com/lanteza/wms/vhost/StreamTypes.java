/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.vhost;

import java.util.Map;
import java.util.TreeMap;

/** The stream types defined for a vhost, by name; this stand-in defines none. */
public class StreamTypes
{
	private final Map<String, StreamItem> streamDefs = new TreeMap<String, StreamItem>();

	public Map<String, StreamItem> getStreamDefs()
	{
		return streamDefs;
	}

	public StreamItem getStreamDef(String name)
	{
		return name == null ? null : streamDefs.get(name);
	}
}
