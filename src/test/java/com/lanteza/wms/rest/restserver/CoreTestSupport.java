/*
 * Test helpers for the restserver tests: freePort and enabledConfig give a REST setup on loopback,
 * and passwordFile writes users for the verifiers to read.
 */
package com.lanteza.wms.rest.restserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Helpers of the core tests: settings as RESTServer reads them, a free port, a password file. */
final class CoreTestSupport
{
	private CoreTestSupport()
	{
	}

	static int freePort() throws IOException
	{
		// Port 0 lets the system pick a free port; closing the socket frees it again for the
		// server to bind.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/** REST settings enabled on a free loopback port, the rest as RESTConfig defaults them. */
	static RESTConfig enabledConfig() throws IOException
	{
		RESTConfig config = new RESTConfig();
		config.enable = true;
		config.port = freePort();
		config.ipAddress = "127.0.0.1";
		return config;
	}

	/** Writes a user password file: one "name password group" line a user. */
	static Path passwordFile(Path dir, String... lines) throws IOException
	{
		Path file = dir.resolve("admin.password");
		// Lines are joined with newlines and end in one, written as UTF-8 over any earlier file of
		// the same name.
		Files.write(file, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
