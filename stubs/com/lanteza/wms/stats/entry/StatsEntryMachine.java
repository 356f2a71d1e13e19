/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.stats.entry;

public class StatsEntryMachine extends StatsEntry
{
}
