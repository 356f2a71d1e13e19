/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats.database;

import com.lanteza.wms.stats.entry.StatsEntryApplication;
import com.lanteza.wms.stats.entry.StatsEntryMachine;
import com.lanteza.wms.stats.entry.StatsEntryServer;
import com.lanteza.wms.stats.entry.StatsEntryVHost;

import java.util.HashMap;
import java.util.Map;

/** Hands out one in-memory database per machine, server, vhost and application, made on first use. */
public class StatsDatabaseManager implements IStatsDatabaseManager
{
	private static final StatsDatabaseManager instance = new StatsDatabaseManager();

	private final StatsDatabase<StatsEntryMachine> machineDatabase = new StatsDatabase<StatsEntryMachine>();
	private final StatsDatabase<StatsEntryServer> serverDatabase = new StatsDatabase<StatsEntryServer>();
	private final Map<String, StatsDatabase<StatsEntryVHost>> vhostDatabases = new HashMap<String, StatsDatabase<StatsEntryVHost>>();
	private final Map<String, StatsDatabase<StatsEntryApplication>> applicationDatabases = new HashMap<String, StatsDatabase<StatsEntryApplication>>();
	private volatile boolean debugLogging = false;

	public static StatsDatabaseManager getInstance()
	{
		return instance;
	}

	public void setDebugLogging(boolean debugLogging)
	{
		this.debugLogging = debugLogging;
	}

	@Override
	public IStatsDatabase<StatsEntryMachine> machineGetDatabase()
	{
		return machineDatabase;
	}

	@Override
	public IStatsDatabase<StatsEntryServer> serverGetDatabase()
	{
		return serverDatabase;
	}

	@Override
	public synchronized IStatsDatabase<StatsEntryVHost> vhostGetDatabase(String vhostName)
	{
		return vhostDatabases.computeIfAbsent(vhostName, k -> new StatsDatabase<StatsEntryVHost>());
	}

	@Override
	public synchronized IStatsDatabase<StatsEntryApplication> applicationGetDatabase(String vhostName, String appName)
	{
		return applicationDatabases.computeIfAbsent(vhostName + "/" + appName, k -> new StatsDatabase<StatsEntryApplication>());
	}
}
