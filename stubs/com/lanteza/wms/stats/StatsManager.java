/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats;

import com.lanteza.wms.stats.database.IStatsDatabaseManager;
import com.lanteza.wms.stats.database.StatsDatabaseManager;

/** Keeps the statistics: runs from the start until stopped; its databases start empty. */
public class StatsManager implements IStatsManager
{
	private static final StatsManager instance = new StatsManager();

	private volatile boolean enabled = true;
	private volatile boolean debugLogging = false;

	public static IStatsManager getInstance()
	{
		return instance;
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void stopManager()
	{
		enabled = false;
	}

	@Override
	public void setDebugLogging(boolean debugLogging)
	{
		this.debugLogging = debugLogging;
	}

	@Override
	public IStatsDatabaseManager getStatsDatabaseManager()
	{
		return StatsDatabaseManager.getInstance();
	}
}
