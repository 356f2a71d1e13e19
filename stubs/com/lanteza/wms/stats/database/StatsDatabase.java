/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats.database;

import com.lanteza.wms.stats.entry.StatsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/** A statistics database held in memory; it starts empty. */
public class StatsDatabase<T extends StatsEntry> implements IStatsDatabase<T>
{
	private final Map<String, List<T>> series = new HashMap<String, List<T>>();
	private boolean open = false;

	@Override
	public synchronized void open()
	{
		open = true;
	}

	@Override
	public synchronized List<T> read(int level, int seriesIndex, DateTime start, DateTime end)
	{
		List<T> result = new ArrayList<T>();
		List<T> entries = series.get(level + ":" + seriesIndex);
		if (!open || entries == null)
			return result;
		for (T entry : entries)
		{
			DateTime time = entry.getDateTime();
			if (time != null && !time.isBefore(start) && !time.isAfter(end))
				result.add(entry);
		}
		return result;
	}
}
