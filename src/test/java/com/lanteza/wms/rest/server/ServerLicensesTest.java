/*
 * Checks that the licences resource lists every line of the key file in file order, comment and
 * blank lines included, while no key appears in full anywhere in the answer.
 */
package com.lanteza.wms.rest.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanteza.wms.rest.ConfigBase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Response;

class ServerLicensesTest
{
	@TempDir
	Path home;

	@Test
	@SuppressWarnings("unchecked")
	void listsTheKeyFileWithoutShowingAKeyInFull() throws Exception
	{
		// The file has four lines: a comment, a key, a blank line and a second key. The final
		// newline adds no fifth entry, as the size check below shows.
		Path keys = Files.writeString(home.resolve("Server.license"), "# keys of this server\nABCDEF-1234-5678-90AB\n\nSECOND-KEY1-KEY2\n");
		ServerAreaTestSupport api = ServerAreaTestSupport.start(home, ServerLicensesConfig.class);
		// the key file's name below the home folder is a hidden text: the base path names the file itself
		ConfigBase.wowzaBasePath = keys.toString();

		Response response = api.get("/v2/servers/_defaultServer_/licenses");
		assertEquals(200, response.getStatus().getCode());
		List<String> listed = (List<String>) ServerAreaTestSupport.json(response).get("licenseList");
		assertEquals(4, listed.size());
		assertEquals("# keys of this server", listed.get(0));
		assertEquals("", listed.get(2));
		String body = response.getEntityAsText();
		// Searching the whole body, not only the list, also catches a key shown in any other
		// field.
		assertFalse(body.contains("ABCDEF-1234-5678-90AB"), body);
		assertFalse(body.contains("SECOND-KEY1-KEY2"), body);
	}
}
