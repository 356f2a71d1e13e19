/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

public class StringUtils
{
	public static boolean isEmpty(String str)
	{
		return org.apache.commons.lang.StringUtils.isEmpty(str);
	}
}
