/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats;

import com.lanteza.wms.stats.database.IStatsDatabaseManager;

public interface IStatsManager
{
	public boolean isEnabled();

	public void stopManager();

	public void setDebugLogging(boolean debugLogging);

	public IStatsDatabaseManager getStatsDatabaseManager();
}
