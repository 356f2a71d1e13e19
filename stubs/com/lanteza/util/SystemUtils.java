/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils
{
	public static final boolean IS_OS_WINDOWS = org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS;
	public static final boolean IS_OS_LINUX = org.apache.commons.lang.SystemUtils.IS_OS_LINUX;
	public static final boolean IS_OS_MAC_OSX = org.apache.commons.lang.SystemUtils.IS_OS_MAC_OSX;

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	/** Expands each ${name} from the system properties (the start sets the home folder there), then the environment. */
	public static String expandEnvironmentVariables(String str)
	{
		return expandEnvironmentVariables(str, null);
	}

	/** Expands each ${name} from the given map first, then as above; an unknown name is left as it is. */
	public static String expandEnvironmentVariables(String str, Map<String, String> vars)
	{
		if (str == null)
			return null;
		Matcher matcher = VARIABLE.matcher(str);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			String name = matcher.group(1);
			String value = vars == null ? null : vars.get(name);
			if (value == null)
				value = System.getProperty(name);
			if (value == null)
				value = System.getenv(name);
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
