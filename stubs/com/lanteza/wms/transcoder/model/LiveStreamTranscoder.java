/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.transcoder.model;

public class LiveStreamTranscoder
{
	/** Whether the host's live transcoder can run; this stand-in has no transcoder. */
	public static boolean isTranscoderAvailable(boolean logErrors)
	{
		return false;
	}
}
