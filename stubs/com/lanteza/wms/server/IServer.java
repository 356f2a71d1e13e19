/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.server;

public interface IServer
{
	public boolean isVHostRunning(String vhostName);

	public void startVHost(String vhostName);

	public void stopVHost(String vhostName);

	/** The server's properties, held in memory (server listeners make themselves known here). */
	public com.lanteza.wms.application.WMSProperties getProperties();
}
