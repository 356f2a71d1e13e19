/*
 * The base class of the server log resources. It finds the log folder under the configured base
 * path, lists the files there that match a type and a day range, and sorts them by the day they
 * cover. A static helper turns map values into text before building a resource URL.
 */
package com.lanteza.wms.rest.server.logs;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.lanteza.wms.rest.ConfigBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Base of the server log resources: where the server logs are and which of them a request covers.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class ServerLogFilesConfigAbstractBase extends ConfigBase
{
	/**
	 * The folder of the server logs: logs under the server's home folder.
	 */
	public String getLogsDir()
	{
		// Appends "logs" straight onto the base path string, so the result depends on that string
		// ending in a separator.
		return ConfigBase.wowzaBasePath + "logs";
	}

	/**
	 * The log files of a type (the type is part of the file name; null or empty: every log) that cover a day from
	 * startDate to endDate (either may be null: no bound), ordered by day, oldest first when ascending.
	 */
	protected List<DateEncodedLogFile> getLogFiles(boolean ascending, String logType, DateTime startDate, DateTime endDate)
	{
		List<DateEncodedLogFile> logFiles = new ArrayList<DateEncodedLogFile>();
		// listFiles returns null when the folder is missing or cannot be read, and the method then
		// gives an empty list instead of failing.
		File[] files = new File(getLogsDir()).listFiles();
		if (files == null)
			return logFiles;

		LocalDate startDay = startDate == null ? null : startDate.toLocalDate();
		LocalDate endDay = endDate == null ? null : endDate.toLocalDate();
		for (File file : files)
		{
			if (!file.isFile())
				continue;
			// The type is matched as a substring of the file name, so a type that is part of
			// another type's name matches both.
			if (logType != null && !logType.isEmpty() && !file.getName().contains(logType))
				continue;
			DateEncodedLogFile logFile = new DateEncodedLogFile(file.getPath());
			// Both bounds are inclusive days, and their time of day is dropped. For a start and
			// end on the same day, only files dated that day pass.
			if (startDay != null && logFile.getDate().isBefore(startDay))
				continue;
			if (endDay != null && logFile.getDate().isAfter(endDay))
				continue;
			logFiles.add(logFile);
		}

		// the log being written to follows the rolled logs of its day
		Comparator<DateEncodedLogFile> byDay = new Comparator<DateEncodedLogFile>()
		{
			@Override
			public int compare(DateEncodedLogFile a, DateEncodedLogFile b)
			{
				int rc = a.getDate().compareTo(b.getDate());
				if (rc == 0)
					rc = Boolean.compare(!a.isDateEncoded(), !b.isDateEncoded());
				if (rc == 0)
					rc = a.getName().compareTo(b.getName());
				return rc;
			}
		};
		// Descending order reverses the whole comparator, so the file still being written comes
		// first and the oldest rolled file comes last.
		Collections.sort(logFiles, ascending ? byDay : Collections.reverseOrder(byDay));
		return logFiles;
	}

	/**
	 * Turns each value into text with toString and keeps nulls as null, so ConfigBase.getUrl gets
	 * the string map it expects.
	 */
	public static String getUrl(Map<String, Object> mapList, Class<?> myclass)
	{
		HashMap<String, String> stringMap = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : mapList.entrySet())
			stringMap.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
		return ConfigBase.getUrl(stringMap, myclass);
	}
}
