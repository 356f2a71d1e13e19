/*
 * Static helpers: one returns its text whatever the number, the other always returns 1.
 */
package com.lanteza.wms.rest.vhosts.applications.transcoder;

public class TranscoderOverlayDecodeAppConfigStrings
{
	// Hands back the text it is given, unchanged.
	public static String startsWith(int n, String text)
	{
		return text;
	}

	// A non-zero number for its callers' arithmetic.
	public static int startsWith()
	{
		return 1;
	}
}
