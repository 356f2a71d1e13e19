/*
 * Checks that stream file configs report their failures: saving into a folder that does not exist,
 * and loading or overwriting a file that does not parse, all give false, and the bad file is left
 * as it was. setHome points the static base path at a fresh temp folder before each test.
 */
package com.lanteza.wms.rest.vhosts.streamfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanteza.wms.rest.ConfigBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamFileConfigTest
{
	@TempDir
	Path home;

	@BeforeEach
	void setHome()
	{
		// The path is static and shared, so it is reset before every test and no test sees another
		// test's folder.
		ConfigBase.wowzaBasePath = home.toString() + File.separator;
	}

	@Test
	void aStreamFileThatCannotBeWrittenIsNotReportedAsSaved()
	{
		// through the route the file's folder is read under hidden texts; the Java side names the file
		String fileName = home.resolve("missing").resolve("cam1.stream").toString();
		// The folder named missing is never created, so the write cannot succeed, and success must
		// be false for both the plain and the advanced config.
		assertFalse(new StreamFileConfig().saveObjectToFile(fileName).success);
		assertFalse(new StreamFileConfigAdv().saveObjectToFile(fileName).success);
	}

	@Test
	void aStreamFileThatDoesNotParseIsNotLoadedNorWrittenOver() throws Exception
	{
		// The content breaks off inside the options list, so it cannot be parsed.
		Path file = Files.writeString(home.resolve("cam1.stream"), "{uri: \"rtsp://camera/live\", options: [");
		String fileName = file.toString();
		assertFalse(new StreamFileConfig().loadObjectFromFile(fileName));
		assertFalse(new StreamFileConfigAdv().loadObjectFromFile(fileName));
		// Saving over the file that failed to parse must not replace it; the last line checks that
		// its text is unchanged.
		assertFalse(new StreamFileConfig().saveObjectToFile(fileName).success);
		assertFalse(new StreamFileConfigAdv().saveObjectToFile(fileName).success);
		assertEquals("{uri: \"rtsp://camera/live\", options: [", Files.readString(file));
	}
}
