/*
 * A static helper that returns its text argument and never reads the number.
 */
package com.lanteza.wms.rest.vhosts.applications.transcoder;

public class TranscoderOverlayDecodeAppConfigDecoder
{
	// Hands back the text it is given, unchanged.
	public static String decode(int n, String text)
	{
		return text;
	}
}
