/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.server;

public class Server implements IServer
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

	// Server area (status, tuning, licences): state held in memory, counted from the start of this stand-in.
	private final com.lanteza.util.ElapsedTimer timeRunning = new com.lanteza.util.ElapsedTimer();
	private final ConnectionCounter connectionCounter = new ConnectionCounter();
	private final ServerTuningHandler tuningHandler = new ServerTuningHandler();
	private long connectionsMaximum = 0;
	private long publishersMaximum = 0;

	public ServerTuningHandler getTuningHandler()
	{
		return tuningHandler;
	}

	public String getVersion()
	{
		return com.lanteza.wms.stream.MediaStreamBase.productName + " " + ReleaseInfo.getVersion();
	}

	public ConnectionCounter getConnectionCounter()
	{
		return connectionCounter;
	}

	/** The most connections allowed; 0: no limit set. */
	public long getConnectionsMaximum()
	{
		return connectionsMaximum;
	}

	/** The most incoming streams allowed; 0: no limit set. */
	public long getPublishersMaximum()
	{
		return publishersMaximum;
	}

	public double getTimeRunningSeconds()
	{
		return timeRunning.getTimeSeconds();
	}

	// This stand-in holds no licences and has no HTTP origin, transcoder, DVR or DRM: each answer is no / none.
	public boolean isHTTPOriginAvailable()
	{
		return false;
	}

	public boolean isRESTAPIAvailable()
	{
		return isRESTAPILicensed();
	}

	public boolean isTranscoderWatermark()
	{
		return false;
	}

	public long getTranscoderLicenseTotal()
	{
		return 0;
	}

	public long getTranscoderLicenseInUse()
	{
		return 0;
	}

	public boolean isDVRAvailable()
	{
		return false;
	}

	public boolean isDVRInUse()
	{
		return false;
	}

	public boolean isDRMAvailable()
	{
		return false;
	}

	public boolean isDRMInUse()
	{
		return false;
	}

	/** A vhost runs once it is started (or first asked for) and until it is stopped. */
	public boolean isVHostRunning(String vhostName)
	{
		return com.lanteza.wms.vhost.VHostSingleton.isVHostLoaded(vhostName);
	}

	public void startVHost(String vhostName)
	{
		com.lanteza.wms.vhost.VHostSingleton.getInstance(vhostName);
	}

	public void stopVHost(String vhostName)
	{
		com.lanteza.wms.vhost.VHostSingleton.removeInstance(vhostName);
	}

	private final com.lanteza.wms.application.WMSProperties properties = new com.lanteza.wms.application.WMSProperties();

	public com.lanteza.wms.application.WMSProperties getProperties()
	{
		return properties;
	}
}
