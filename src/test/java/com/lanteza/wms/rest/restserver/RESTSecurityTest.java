/*
 * Exercises the REST server's request gates and credential checks: the licence filter, the IP
 * white and black lists, the Basic and Digest verifiers, and the reloading of access groups. The
 * filter tests run in memory through passes, which puts a recording Restlet behind the filter and
 * sends one GET from a chosen client address. The Digest test starts a real RESTServer and calls
 * it over HTTP. Both verifier tests point the static ConfigBase.wowzaBasePath at a password file
 * in the JUnit temp folder before a verifier or server is built.
 */
package com.lanteza.wms.rest.restserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.InvalidLicenseException;
import com.lanteza.wms.rest.WMSClientResource;
import com.lanteza.wms.rest.group.GroupsConfig;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Context;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.Method;
import org.restlet.routing.Filter;
import org.restlet.security.Verifier;

class RESTSecurityTest
{
	/**
	 * JUnit gives each test a fresh folder; it holds the password file and is the server's home in
	 * the Digest test.
	 */
	@TempDir
	Path dir;

	/** Handles a request from the given client address through the filter; true when the filter let it through. */
	private static boolean passes(Filter filter, String clientAddress, Response[] out)
	{
		// Set only if the filter forwards to the next Restlet, so false means the filter answered
		// the request itself.
		AtomicBoolean reached = new AtomicBoolean();
		// Next is replaced on each call, so one filter instance can be checked with several
		// addresses, as the list tests do.
		filter.setNext(new Restlet()
		{
			@Override
			public void handle(Request request, Response response)
			{
				reached.set(true);
			}
		});
		Request request = new Request(Method.GET, "http://localhost/v2/servers/_defaultServer_");
		request.getClientInfo().setAddress(clientAddress);
		Response response = new Response(request);
		filter.handle(request, response);
		// Callers pass null when only pass or fail matters; otherwise the one-slot array carries
		// the response back for status checks.
		if (out != null)
			out[0] = response;
		return reached.get();
	}

	@Test
	void licenceCheckRefusesEveryRequestAndTheClientReadsTheRefusal()
	{
		Response[] response = new Response[1];
		assertFalse(passes(new APIAuthorizationFilter(new Context()), "127.0.0.1", response));
		// The refusal is read back in three forms: the 403 header value, the licence status
		// WMSClientResource takes from it, and the status inside the thrown
		// InvalidLicenseException.
		assertEquals(403, response[0].getStatus().getCode());
		assertEquals("403", APIAuthorizationFilter.getMessageHeaders(response[0]).getFirstValue(WMSClientResource.WOWZA_INVALID_LICENSE_HEADER));
		assertEquals(403, WMSClientResource.getLicenseStatus(response[0]));
		InvalidLicenseException refusal = assertThrows(InvalidLicenseException.class, () -> WMSClientResource.checkLicenseExpired(response[0]));
		assertEquals(403, refusal.getStatus());
	}

	@Test
	void whiteListLetsOnlyListedAddressesThrough()
	{
		IPWhiteListFilter white = new IPWhiteListFilter(new Context());
		// The test adds to the set the getter returns and expects the filter to admit that address
		// on the next call.
		white.getAllowedAddresses().add("127.0.0.1");
		assertTrue(passes(white, "127.0.0.1", null));
		Response[] response = new Response[1];
		assertFalse(passes(white, "127.0.0.2", response));
		assertEquals(403, response[0].getStatus().getCode());
	}

	@Test
	void blackListStopsListedAddresses()
	{
		IPBlackListFilter black = new IPBlackListFilter(new Context());
		black.getBlockedAddresses().add("127.0.0.2");
		Response[] response = new Response[1];
		assertFalse(passes(black, "127.0.0.2", response));
		assertEquals(403, response[0].getStatus().getCode());
		// Checked after the refusal to show that blocking one address still lets other addresses
		// through.
		assertTrue(passes(black, "127.0.0.1", null));
	}

	@Test
	void accessGroupsAreTheSameHowEverOftenTheyAreLoaded()
	{
		// loadGroups fills the static GroupsConfig.groups, and a second load through loadObject
		// must leave the same size, so reloading does not append duplicate groups.
		GroupsConfig.loadGroups();
		int count = GroupsConfig.groups.size();
		assertTrue(new GroupsConfig().loadObject());
		assertEquals(count, GroupsConfig.groups.size());
	}

	@Test
	void basicVerifierChecksThePasswordFile() throws Exception
	{
		// the password file's name below the home folder is a hidden text: the base path names the file itself
		ConfigBase.wowzaBasePath = CoreTestSupport.passwordFile(dir, "alice secret admin").toString();
		// Only the user and password from the file give RESULT_VALID; a wrong password and an
		// unknown user both give RESULT_INVALID.
		HTTPVerifierWowzaBasic verifier = new HTTPVerifierWowzaBasic();
		assertEquals(Verifier.RESULT_VALID, verifier.verify("alice", "secret".toCharArray()));
		assertEquals(Verifier.RESULT_INVALID, verifier.verify("alice", "wrong".toCharArray()));
		assertEquals(Verifier.RESULT_INVALID, verifier.verify("bob", "secret".toCharArray()));
	}

	/**
	 * Sends one GET to /v2/servers on the given port and returns the status code; the
	 * per-connection Authenticator supplies the credentials when the server challenges, and
	 * HttpURLConnection carries out the Digest exchange itself.
	 */
	private static int statusWithDigestCredentials(int port, String user, String password) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/v2/servers").openConnection();
		connection.setAuthenticator(new Authenticator()
		{
			@Override
			protected PasswordAuthentication getPasswordAuthentication()
			{
				return new PasswordAuthentication(user, password.toCharArray());
			}
		});
		// getResponseCode sends the request; a refused password ends here as 401.
		return connection.getResponseCode();
	}

	@Test
	void digestVerifierAcceptsOnlyTheRightPasswordOverHttp() throws Exception
	{
		ConfigBase.wowzaBasePath = CoreTestSupport.passwordFile(dir, "alice secret admin").toString();
		// The port for the client calls is read back from the same config the server starts with.
		RESTConfig config = CoreTestSupport.enabledConfig();
		RESTServer server = new RESTServer(dir.toString(), config);
		server.start();
		try
		{
			assertEquals(401, statusWithDigestCredentials(config.getPort(), "alice", "wrong"));
			int status = statusWithDigestCredentials(config.getPort(), "alice", "secret");
			// Any status other than 401 counts, since this test checks authentication only, not
			// what the resource answers.
			assertTrue(status != 401, "digest credentials refused: " + status);
		}
		finally
		{
			// Stopping in finally keeps a failed assertion from leaving the server running and its
			// port bound.
			server.stop();
		}
	}
}
