/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats.database;

import com.lanteza.wms.stats.entry.StatsEntryApplication;
import com.lanteza.wms.stats.entry.StatsEntryMachine;
import com.lanteza.wms.stats.entry.StatsEntryServer;
import com.lanteza.wms.stats.entry.StatsEntryVHost;

public interface IStatsDatabaseManager
{
	public IStatsDatabase<StatsEntryMachine> machineGetDatabase();

	public IStatsDatabase<StatsEntryServer> serverGetDatabase();

	public IStatsDatabase<StatsEntryVHost> vhostGetDatabase(String vhostName);

	public IStatsDatabase<StatsEntryApplication> applicationGetDatabase(String vhostName, String appName);
}
