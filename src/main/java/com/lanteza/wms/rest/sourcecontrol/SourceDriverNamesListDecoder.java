/*
 * A single static method that returns its string argument, ignoring the int.
 */
package com.lanteza.wms.rest.sourcecontrol;

public class SourceDriverNamesListDecoder
{
	// Hands back the text it is given, unchanged.
	public static String decode(String text, int n)
	{
		return text;
	}
}
