/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stream;

import java.util.HashMap;
import java.util.Map;

public class MediaStreamBase
{
	/** The product name the host reports; this stand-in names itself. */
	public static String productName = "Media server stand-in";

	/** The edition name the host reports. */
	public static String wseName = productName;

	/** Server information the host keeps (licence details and the like); this stand-in holds none. */
	public static Map<String, Object> sinfo = new HashMap<String, Object>();
}
