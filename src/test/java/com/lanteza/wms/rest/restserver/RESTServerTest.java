/*
 * Starts a RESTServer on a free loopback port, checks that an unauthenticated request to
 * /v2/servers gets 401 with a Digest challenge, and then checks that stop leaves the server
 * stopped.
 */
package com.lanteza.wms.rest.restserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RESTServerTest
{
	@TempDir
	Path home;

	@Test
	void startListensOnTheConfiguredPortAndAsksForDigestCredentials() throws Exception
	{
		RESTConfig config = CoreTestSupport.enabledConfig();
		RESTServer server = new RESTServer(home.toString(), config);
		assertNotNull(server.getRestletApplication());
		server.start();
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + config.getPort() + "/v2/servers").openConnection();
			assertEquals(401, connection.getResponseCode());
			assertTrue(connection.getHeaderField("WWW-Authenticate").startsWith("Digest"));
		}
		finally
		{
			// In finally, so the server stops even when an assertion fails; isStopped is checked
			// only after this.
			server.stop();
		}
		assertTrue(server.isStopped());
	}
}
