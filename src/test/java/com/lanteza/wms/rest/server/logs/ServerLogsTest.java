/*
 * Tests the server log area against log files written into a temporary home folder: the REST route
 * that pages through one log type, the choice and order of dated log files, the check that keeps
 * log names inside the logs folder, and the query string a client builds for searches. Each test
 * that reads files calls ServerAreaTestSupport.start on the home before building the configs that
 * read from it.
 */
package com.lanteza.wms.rest.server.logs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.server.ServerAreaTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Response;

class ServerLogsTest
{
	@TempDir
	Path home;

	/**
	 * Writes one file under home/logs and creates the folder on first use; Files.writeString
	 * replaces any earlier file with that name.
	 */
	private Path log(String name, String text) throws Exception
	{
		Path logs = Files.createDirectories(home.resolve("logs"));
		return Files.writeString(logs.resolve(name), text);
	}

	@Test
	void pagesThroughTheLogsOfTheHomeFolderAsOneText() throws Exception
	{
		log("server_access.log.2024-01-01", "first day\n");
		log("server_access.log.2024-01-02", "second day, two lines\nend\n");
		log("server_access.log", "today\n");
		// Same name pattern but placed in home itself, so its text must not count toward the
		// length below.
		Files.writeString(home.resolve("server_access.log.2024-01-03"), "not in the logs folder\n");

		ServerAreaTestSupport api = ServerAreaTestSupport.start(home, ServerLogsConfig.class);
		Response response = api.get("/v2/servers/_defaultServer_/logs/access");
		assertEquals(200, response.getStatus().getCode());
		Map<String, Object> page = ServerAreaTestSupport.json(response);
		// The expected length is the sum of the three files in logs: 10 + 26 + 6 = 42 characters,
		// all ASCII, so characters equal bytes.
		long length = "first day\n".length() + "second day, two lines\nend\n".length() + "today\n".length();
		assertEquals(length, ((Number) page.get("fileLength")).longValue());
		// An offset of 0 shows that the page starts at the beginning of the joined text.
		assertEquals(0, ((Number) page.get("startOffset")).longValue());
	}

	@Test
	void answersNotFoundWithoutLogs() throws Exception
	{
		ServerAreaTestSupport api = ServerAreaTestSupport.start(home, ServerLogsConfig.class);
		// With no logs folder the route answers 404 rather than an empty page.
		assertEquals(404, api.get("/v2/servers/_defaultServer_/logs/access").getStatus().getCode());
	}

	@Test
	void picksTheLogsOfATypeAndDateRangeOldestFirstTheCurrentLogLast() throws Exception
	{
		log("server_access.log.2024-01-03", "c\n");
		log("server_access.log.2024-01-01", "a\n");
		log("server_access.log.2024-01-02", "b\n");
		log("server_error.log.2024-01-02", "e\n");
		log("server_access.log", "now\n");
		// Only the home is set up here; the configs are then called directly, not through a route.
		ServerAreaTestSupport.start(home);

		ServerLogsConfig config = new ServerLogsConfig();
		// A start of 2024-01-02 12:00 still takes that day's file, so files match by day, and an
		// end of 2024-01-03 00:00 takes the 03 file; the undated current log is left out when an
		// end is given.
		assertEquals(List.of("server_access.log.2024-01-02", "server_access.log.2024-01-03"),
				names(config.getLogFiles(true, "access", new DateTime(2024, 1, 2, 12, 0), new DateTime(2024, 1, 3, 0, 0))));
		// With no end date the current server_access.log joins the list after the dated files.
		assertEquals(List.of("server_access.log.2024-01-03", "server_access.log"),
				names(config.getLogFiles(true, "access", new DateTime(2024, 1, 3, 0, 0), null)));
		// With false the order is reversed: the current log first, then dated files from newest to
		// oldest; the server_error file is not picked for type access.
		assertEquals(List.of("server_access.log", "server_access.log.2024-01-03", "server_access.log.2024-01-02", "server_access.log.2024-01-01"),
				names(config.getLogFiles(false, "access", null, null)));
	}

	@Test
	void readsNoFileOutsideTheLogsFolder() throws Exception
	{
		log("server_access.log", "now\n");
		Files.writeString(home.resolve("Server.xml"), "<Root/>");
		ServerAreaTestSupport.start(home);

		ServerLogFileConfig config = new ServerLogFileConfig();
		config.setLogName("server_access.log");
		assertTrue(config.exists());
		// The name climbs out with .. to Server.xml, which does exist in home, yet exists reports
		// false.
		config.setLogName(".." + File.separator + "Server.xml");
		assertFalse(config.exists());
	}

	@Test
	void clientAsksForARegexSearchWithoutAFilter()
	{
		// The true regex flag shows as the last value of the query, and the search text stays as
		// it is because URLEncoder leaves '.' and '*' unchanged.
		String query = ServerLogFileConfig.buildQueryString(0, 10, "warn.*", true, null);
		assertTrue(query.contains("warn.*") && query.endsWith(String.valueOf(true)), query);
	}

	@Test
	void searchTextIsSentEncodedAsTheServerDecodesIt()
	{
		String query = ServerLogFileConfig.buildQueryString(0, 10, "user=a b&c 100%", false, null);
		// This is URLEncoder form encoding: '=' becomes %3D, a space becomes '+', '&' becomes %26
		// and '%' becomes %25, so the server's decoder gets the original text back.
		assertTrue(query.contains("user%3Da+b%26c+100%25") && !query.contains(" "), query);
	}

	/**
	 * Keeps the order getLogFiles returned, so the assertions compare order as well as content.
	 */
	private static List<String> names(List<DateEncodedLogFile> files)
	{
		List<String> names = new ArrayList<String>();
		for (DateEncodedLogFile file : files)
			names.add(file.getName());
		return names;
	}
}
