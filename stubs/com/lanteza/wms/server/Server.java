/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.server;

public class Server
{
	private static final Server instance = new Server();

	public static Server getInstance()
	{
		return instance;
	}

	/** The host's REST API licence: this stand-in holds no licence, so the answer is always no. */
	public boolean isRESTAPILicensed()
	{
		return false;
	}
}
