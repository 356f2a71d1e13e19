/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats.database;

import com.lanteza.wms.stats.entry.StatsEntry;

import java.util.List;

import org.joda.time.DateTime;

public interface IStatsDatabase<T extends StatsEntry>
{
	public void open();

	/** The entries of one series at one level (0 seconds, 1 minutes, 2 hours, 3 days) between start and end. */
	public List<T> read(int level, int series, DateTime start, DateTime end);
}
