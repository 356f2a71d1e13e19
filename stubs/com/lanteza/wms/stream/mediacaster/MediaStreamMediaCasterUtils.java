/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stream.mediacaster;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.client.Client;

public class MediaStreamMediaCasterUtils
{
	/** The name a media caster pulls the stream under; the stand-in maps no names, so it is the name given. */
	public static String mapMediaCasterName(IApplicationInstance appInstance, Client client, String streamName)
	{
		return streamName;
	}
}
