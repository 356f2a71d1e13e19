/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

public class SHA256DigestUtils
{
	/** The SHA-256 digest of the text's UTF-8 bytes, as lower-case hex. */
	public static String generateHash(String text)
	{
		return MD5DigestUtils.hexDigest("SHA-256", text);
	}
}
