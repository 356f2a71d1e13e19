/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	/** Zips the files under dirPath into the file zipDirPath + zipFileName (its folder is created); false if that fails. */
	public static boolean zipDirectory(String dirPath, String zipDirPath, String zipFileName)
	{
		Path source = new File(dirPath).toPath();
		if (!Files.isDirectory(source))
			return false;
		File zipFile = new File(zipDirPath + zipFileName);
		if (zipFile.getParentFile() != null)
			zipFile.getParentFile().mkdirs();
		try (Stream<Path> walk = Files.walk(source); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile)))
		{
			List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			for (Path file : files)
			{
				zip.putNextEntry(new ZipEntry(source.getFileName() + "/" + source.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
