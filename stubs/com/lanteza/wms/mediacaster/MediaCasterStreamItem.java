/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.mediacaster;

/** A media caster stream of an application instance and the caster that feeds it. */
public class MediaCasterStreamItem
{
	private final IMediaCaster mediaCaster;

	public MediaCasterStreamItem(IMediaCaster mediaCaster)
	{
		this.mediaCaster = mediaCaster;
	}

	public IMediaCaster getMediaCaster()
	{
		return mediaCaster;
	}
}
