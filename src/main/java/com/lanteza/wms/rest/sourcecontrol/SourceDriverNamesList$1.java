/*
 * Static helpers: both string methods ignore their int argument, and the no-argument method always
 * returns 1.
 */
package com.lanteza.wms.rest.sourcecontrol;

public class SourceDriverNamesList$1
{
	// Hands back the text it is given, unchanged.
	public static String substring(String text, int n)
	{
		return text;
	}

	// A non-zero number for its callers' arithmetic.
	public static int substring()
	{
		return 1;
	}
}
