/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.util;

import java.util.Collection;

public class PushPublishUtils
{
	/** The key among keys that names the same thing as name, ignoring case; null when there is none. */
	public static String GetMapStringKey(Collection<String> keys, String name)
	{
		if (keys == null || name == null)
			return null;
		for (String key : keys)
		{
			if (key != null && key.equalsIgnoreCase(name))
				return key;
		}
		return null;
	}
}
