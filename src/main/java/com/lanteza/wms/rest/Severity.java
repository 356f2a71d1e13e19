/*
 * Defines Error and Warning payload markers for constraint annotations, and valueOf, which XORs
 * each character with a running counter and returns the interned result.
 */
package com.lanteza.wms.rest;

import javax.validation.Payload;

public class Severity
{
	public static interface Error extends Payload {}
 
	public static interface Warning extends Payload {}

	public static String valueOf(int n, String l)
	{
		char[] c = l.toCharArray();
		// The mask works out as (4 << 5) - 1 = 127, then 127 ^ 32 = 95. Each character is XORed
		// with n, n+1, and so on, each ANDed with 95.
		for (int i1=0,i2=c.length,i3=(4 << 1 + 4) - 1 ^ 0x20;i1!=i2;i1++)
			c[i1]=(char)(c[i1]^(n++&i3));
		return String.valueOf(c,0,c.length).intern();
	}
}
