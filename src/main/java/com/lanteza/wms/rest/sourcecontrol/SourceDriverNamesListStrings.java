/*
 * A single static method that returns its string argument, ignoring the int.
 */
package com.lanteza.wms.rest.sourcecontrol;

public class SourceDriverNamesListStrings
{
	// Hands back the text it is given, unchanged.
	public static String substring(String text, int n)
	{
		return text;
	}
}
