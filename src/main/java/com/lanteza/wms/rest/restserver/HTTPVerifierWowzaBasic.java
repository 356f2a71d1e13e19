/*
 * Basic-auth verifier that returns RESULT_VALID only when the password stored for the identifier,
 * looked up through HTTPVerifierWowzaUtils, exactly equals the supplied secret. An unknown user, a
 * null stored password or a mismatch gives RESULT_INVALID.
 */
package com.lanteza.wms.rest.restserver;

import org.restlet.security.SecretVerifier;

public class HTTPVerifierWowzaBasic extends SecretVerifier {

	public int verify(String identifier, char[] secret) {
		String passwd = new String(secret);
		int returnCode = RESULT_INVALID;

		String knownPasswd = HTTPVerifierWowzaUtils.getPassword(identifier);
		if (knownPasswd != null && knownPasswd.equals(passwd)) {
			returnCode = RESULT_VALID;
		}

		return returnCode;
	}
}
