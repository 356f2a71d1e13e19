/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class StatsUtilsDateTime
{
	public static DateTime getNow()
	{
		return new DateTime(DateTimeZone.UTC);
	}

	/** The same time with the milliseconds dropped. */
	public static DateTime getNormalizedToSeconds(DateTime dateTime)
	{
		return dateTime == null ? null : dateTime.withMillisOfSecond(0);
	}
}
