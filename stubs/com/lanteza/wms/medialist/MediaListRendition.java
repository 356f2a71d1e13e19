/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.medialist;

public class MediaListRendition
{
	private final String name;

	public MediaListRendition(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
