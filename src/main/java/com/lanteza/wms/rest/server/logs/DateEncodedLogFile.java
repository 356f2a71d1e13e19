/*
 * A File that also knows which day it covers. It takes the day from a yyyy-MM-dd suffix on its
 * name when that suffix forms a valid date, and otherwise from the file's last-modified time. The
 * result is fixed when the object is built.
 */
package com.lanteza.wms.rest.server.logs;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * A server log file and the day it covers: a rolled log carries its day at the end of its name (yyyy-MM-dd),
 * the log being written to carries none and covers the day it was last written.
 */
@SuppressWarnings("serial")
public class DateEncodedLogFile extends File
{
	/**
	 * The $ anchors the match to the end of the name, so a date in the middle of a name is
	 * ignored.
	 */
	private static final Pattern DATE_SUFFIX = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})$");

	private LocalDate date = null;
	private boolean dateEncoded = false;

	public DateEncodedLogFile(String pathname)
	{
		super(pathname);
		Matcher matcher = DATE_SUFFIX.matcher(getName());
		if (matcher.find())
		{
			// A suffix with the right shape but an impossible month or day makes LocalDate throw;
			// it is then treated as having no date.
			try
			{
				date = new LocalDate(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
				dateEncoded = true;
			}
			catch (IllegalArgumentException e)
			{
			}
		}
		// With no date in the name, the last-modified time is read in the default time zone. A
		// file that does not exist reads as 0, the start of the epoch.
		if (date == null)
			date = new DateTime(lastModified()).toLocalDate();
	}

	public LocalDate getDate()
	{
		return date;
	}

	public boolean isDateEncoded()
	{
		return dateEncoded;
	}
}
