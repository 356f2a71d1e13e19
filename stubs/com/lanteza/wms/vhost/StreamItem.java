/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.vhost;

import com.lanteza.wms.application.WMSProperties;

/** A stream type defined for a vhost, with its properties. */
public class StreamItem
{
	private final String name;
	private final WMSProperties properties = new WMSProperties();

	public StreamItem(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public WMSProperties getProperties()
	{
		return properties;
	}
}
