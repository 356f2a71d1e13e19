/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.mediacaster;

public class MediaCasterItem
{
	/** Splits a media caster id into its parts; the stand-in runs no packetizers or repeaters, so the id is the stream name. */
	public static MediaCasterStreamId parseIdString(String idStr)
	{
		return new MediaCasterStreamId(idStr, null, null);
	}
}
