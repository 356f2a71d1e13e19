/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats.entry;

import org.joda.time.DateTime;

/** One sample of statistics, taken at a time. */
public class StatsEntry
{
	protected DateTime dateTime = null;

	public DateTime getDateTime()
	{
		return dateTime;
	}
}
