/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.util;

import com.lanteza.wms.application.IApplicationInstance;

public class MediaCasterUtils
{
	/** The source a stream name stands for by its alias file; the stand-in keeps no alias files, so the name stands for itself. */
	public static String handleStreamAliasFile(IApplicationInstance appInstance, String streamName)
	{
		return streamName;
	}
}
