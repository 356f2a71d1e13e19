/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HTTPUtils
{
	/** Splits a query string (a=1&b=2) into its decoded names and values; a name without '=' maps to "". */
	public static Map<String, String> splitQueryStr(String queryStr)
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (queryStr == null)
			return result;
		for (String pair : queryStr.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int pos = pair.indexOf('=');
			String name = pos < 0 ? pair : pair.substring(0, pos);
			String value = pos < 0 ? "" : pair.substring(pos + 1);
			result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return result;
	}
}
