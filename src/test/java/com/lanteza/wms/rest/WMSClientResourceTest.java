/*
 * Checks that WMSClientResource answers an HTTP digest challenge. Each test starts a local Restlet
 * component whose /data route sits behind a DigestAuthenticator with one user, and the route
 * answers with the authenticated user's identifier. One test expects the right password to reach
 * the route; the other expects a wrong one to end in a ResourceException with status 401.
 */
package com.lanteza.wms.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.restlet.Component;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.MediaType;
import org.restlet.data.Protocol;
import org.restlet.ext.crypto.DigestAuthenticator;
import org.restlet.resource.ResourceException;
import org.restlet.security.MapVerifier;

class WMSClientResourceTest
{
	Component component;
	String url;

	@BeforeEach
	void startDigestProtectedServer() throws Exception
	{
		int port;
		// Port 0 lets the system pick a free port; the socket is closed before the component binds
		// that same port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		component = new Component();
		component.getServers().add(Protocol.HTTP, "127.0.0.1", port);
		Context context = component.getContext().createChildContext();
		DigestAuthenticator digest = new DigestAuthenticator(context, "test", "serverKey");
		// The verifier holds the user's secret in clear, which the digest authenticator needs to
		// check the client's digest response.
		MapVerifier users = new MapVerifier();
		users.getLocalSecrets().put("alice", "secret".toCharArray());
		digest.setWrappedVerifier(users);
		digest.setNext(new Restlet()
		{
			@Override
			public void handle(Request request, Response response)
			{
				// Reached only after authentication, so the user in ClientInfo is set, and its
				// identifier in the body shows who was verified.
				response.setEntity("hello " + request.getClientInfo().getUser().getIdentifier(), MediaType.TEXT_PLAIN);
			}
		});
		component.getDefaultHost().attach("/data", digest);
		component.start();
		url = "http://127.0.0.1:" + port + "/data";
	}

	@AfterEach
	void stop() throws Exception
	{
		// Stops the component after each test, so its server and port are released before the next
		// one starts.
		component.stop();
	}

	private static WMSClientSecurity security(String password)
	{
		WMSClientSecurity security = new WMSClientSecurity();
		security.setUsername("alice");
		security.setPassword(password);
		security.setDigest(true);
		return security;
	}

	@Test
	void clientAnswersTheDigestChallengeWithItsCredentials() throws Exception
	{
		assertEquals("hello alice", new WMSClientResource(url, security("secret")).get().getText());
	}

	@Test
	void wrongPasswordEndsInUnauthorized()
	{
		ResourceException refused = assertThrows(ResourceException.class, () -> new WMSClientResource(url, security("wrong")).get());
		assertEquals(401, refused.getStatus().getCode());
	}
}
