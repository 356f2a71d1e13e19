/*
 * Checks the log4j listing of the REST API: it sets levels on test loggers, starts the API with
 * only the Log4js resource, and reads the name and logLevel of each listed logger. The expected
 * values show that the listing reports each logger's effective level rather than only the level
 * set on it.
 */
package com.lanteza.wms.rest.log4j;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanteza.wms.rest.server.ServerAreaTestSupport;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Response;

class Log4jsTest
{
	@TempDir
	Path home;

	@Test
	@SuppressWarnings("unchecked")
	void listsTheLoggersWithTheLevelEachRunsAt() throws Exception
	{
		Logger.getLogger("h3test.parent").setLevel(Level.ERROR);
		// Only creates the child logger, with no level of its own, which is enough for the listing
		// to report it.
		Logger.getLogger("h3test.parent.child");
		Logger.getLogger("h3test.other").setLevel(Level.DEBUG);

		ServerAreaTestSupport api = ServerAreaTestSupport.start(home, Log4js.class);
		Response response = api.get("/v2/servers/_defaultServer_/log4j");
		assertEquals(200, response.getStatus().getCode());

		Map<String, String> levels = new HashMap<String, String>();
		for (Map<String, String> logger : (List<Map<String, String>>) ServerAreaTestSupport.json(response).get("loggers"))
			levels.put(logger.get("name"), logger.get("logLevel"));
		assertEquals("ERROR", levels.get("h3test.parent"));
		// a logger without a level of its own runs at its parent's
		assertEquals("ERROR", levels.get("h3test.parent.child"));
		assertEquals("DEBUG", levels.get("h3test.other"));
	}
}
