/*
 * Verifies HTTP Digest credentials on Restlet requests, taking each user's password from
 * HTTPVerifierWowzaUtils. verify reads the nonce, digest URI, qop, nonce count and client nonce
 * from the challenge response and checks that the nonce is fresh. It then rebuilds the request URI
 * and recomputes the digest from the HA1 value that getWrappedSecretDigest returns. When the
 * recomputed digest matches, it records the user on the request; otherwise it returns one of the
 * RESULT_ codes.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.util.MD5DigestUtils;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.ChallengeResponse;
import org.restlet.data.Reference;
import org.restlet.engine.security.AuthenticatorUtils;
import org.restlet.ext.crypto.DigestAuthenticator;
import org.restlet.ext.crypto.DigestUtils;
import org.restlet.ext.crypto.internal.HttpDigestHelper;
import org.restlet.ext.crypto.internal.HttpDigestVerifier;
import org.restlet.security.LocalVerifier;
import org.restlet.security.User;

public class HTTPVerifierWowzaDigest extends HttpDigestVerifier
{
	/**
	 * Realm mixed into the HA1 hash; the constructor takes it from the authenticator.
	 */
	String realm = null;

	public HTTPVerifierWowzaDigest(DigestAuthenticator authenticator, LocalVerifier lverifier, String realm)
	{
		super(authenticator, lverifier, realm);
		this.realm = authenticator.getRealm();
	}

	/**
	 * Builds HA1 as the MD5 of identifier:realm:password; for example, user bob, realm R and
	 * password pw hash the text "bob:R:pw". Returns null when no password is found or hashing
	 * yields null, and verify then reports the request as invalid.
	 */
	@Override
	public char[] getWrappedSecretDigest(String identifier)
	{
		char[] wrappedSecret = null;
		
		String password = HTTPVerifierWowzaUtils.getPassword(identifier);
		if (password != null)
		{
			String secret = MD5DigestUtils.generateHash(identifier + ":" + realm + ":" + password);
			if (secret != null)
				wrappedSecret = secret.toCharArray();
		}

		return wrappedSecret;
	}

	@Override
	public int verify(Request request, Response response)
	{
		int result = RESULT_VALID;
		ChallengeResponse cr = request.getChallengeResponse();

		if (cr == null)
		{
			result = RESULT_MISSING;
		}
		else
		{
			// Parse the header, and extract the parameters used by the digest scheme
			String serverNonce = cr.getServerNonce();
			String digestUri = cr.getDigestRef() == null ? null : cr.getDigestRef().toString();
			String qop = cr.getQuality();
			int serverNounceCount = cr.getServerNounceCount();
			String clientNounce = cr.getClientNonce();

			String identifier = getIdentifier(request, response);
			String expectedDigest = null;
			
			// The secret read from the request is the digest sent by the client, which is compared
			// with the digest computed below; when it is missing, the result is invalid.
			char[] secret = getSecret(request, response);
			if (secret != null)
				expectedDigest = new String(secret);
			else
				result = RESULT_INVALID;

			// Check that nonce is still fresh
			try
			{
				// Any exception while checking the nonce counts as invalid rather than stale.
				if (!HttpDigestHelper.isNonceValid(serverNonce, getDigestAuthenticator().getServerKey(), getDigestAuthenticator().getMaxServerNonceAge()))
					result = RESULT_STALE;
			}
			catch (Exception e)
			{
				result = RESULT_INVALID;
			}

			if (result == RESULT_VALID)
			{
				if (AuthenticatorUtils.anyNull(serverNonce, digestUri))
				{
					result = RESULT_MISSING;
				}
				else
				{
					// The digest URI must equal the request path, plus a query only when the
					// digest URI itself contains '?'. For example, digest URI "/a?x=1" with path
					// "/a" and query "x=1" gives "/a?x=1". If the resource reference has no query,
					// the original reference's query is used.
					Reference semanticUri = request.getResourceRef();
					String baseUri = semanticUri.getPath();
					
					if(semanticUri.getQuery()!=null && digestUri.indexOf('?')>-1)
						baseUri += '?' + semanticUri.getQuery();
					else if(digestUri.indexOf('?')>-1)
						baseUri += '?' + request.getOriginalRef().getQuery();

					if (digestUri.equals(baseUri))
					{
						char[] wrapSecret = getWrappedSecretDigest(identifier);
						if (wrapSecret != null)
						{
							// Check the authentication info
							String actionDigest = DigestUtils.toMd5(request.getMethod().toString() + ":" + baseUri);
							StringBuilder rawData = new StringBuilder();
							rawData.append(wrapSecret).append(':').append(serverNonce);

							// With qop, nonce count and client nonce all present, the hashed text
							// is HA1:nonce:nc:cnonce:qop:HA2, with the count formatted by
							// AuthenticatorUtils; otherwise it is HA1:nonce:HA2.
							if (!AuthenticatorUtils.anyNull(qop, clientNounce, serverNounceCount))
							{
								rawData.append(':').append(AuthenticatorUtils.formatNonceCount(serverNounceCount)).append(':').append(clientNounce).append(':').append(qop);
							}

							rawData.append(':').append(actionDigest);
							String computedDigest = DigestUtils.toMd5(rawData.toString());

							if (!computedDigest.equals(expectedDigest))
							{
								result = RESULT_INVALID;
							}
						}
						else
						{
							result = RESULT_INVALID;
						}
					}
					else
					{
						result = RESULT_INVALID;
					}
				}
			}
			
			// Only a fully valid request gets a User attached to its client info.
			if(result==RESULT_VALID)
				request.getClientInfo().setUser(new User(identifier));				
		}

		return result;
	}

}
