/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5DigestUtils
{
	/** The MD5 digest of the text's UTF-8 bytes, as lower-case hex. */
	public static String generateHash(String text)
	{
		return hexDigest("MD5", text);
	}

	static String hexDigest(String algorithm, String text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
