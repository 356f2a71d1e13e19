/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.bootstrap;

import com.lanteza.wms.module.ServerListenerStreamDemoPublisher;
import com.lanteza.wms.rest.restserver.DocumentationRESTServer;
import com.lanteza.wms.rest.restserver.RESTServer;
import com.lanteza.wms.server.Server;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Plays the part of the host's start: sets up the stand-in server on a home folder and starts the REST server.
 * Usage: Bootstrap [homeFolder] (default: home)
 */
public class Bootstrap
{
	public static final String HOME_PROPERTY = "com.lanteza.wms.AppHome";

	/** The address of a central configuration server; this stand-in reads its settings from the home folder. */
	public static String getConfigURL()
	{
		return null;
	}

	public static boolean isServerURLConfig()
	{
		return getConfigURL() != null;
	}

	private static final BootstrapTuningConfig tuningConfig = new BootstrapTuningConfig();

	/** The tuning settings the start applied (none: see BootstrapTuningConfig). */
	public static BootstrapTuningConfig getTuningConfig()
	{
		return tuningConfig;
	}

	public static void main(String[] args) throws Exception
	{
		String home = new File(args.length > 0 ? args[0] : "home").getAbsolutePath() + File.separator;
		System.setProperty(HOME_PROPERTY, home);
		new ServerListenerStreamDemoPublisher().onServerInit(Server.getInstance());

		RESTServer restServer = new RESTServer(home);
		restServer.start();
		if (restServer.getRestletApplication() != null)
		{
			DocumentationRESTServer documentationServer = new DocumentationRESTServer(home, restServer.getRESTConfig());
			documentationServer.init(restServer.getRestletApplication().getApiAuthorizedRouter());
			documentationServer.start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try
				{
					documentationServer.stop();
				}
				catch (Exception e)
				{
				}
			}));
		}

		CountDownLatch stopped = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try
			{
				restServer.stop();
			}
			catch (Exception e)
			{
			}
			stopped.countDown();
		}));
		stopped.await();
	}
}
