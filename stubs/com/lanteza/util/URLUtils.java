/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class URLUtils
{
	public static String encodeValue(String value)
	{
		return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
