/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.module;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.server.IServer;
import com.lanteza.wms.stream.publish.Publisher;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server listener that publishes demo streams into application instances: each demo publisher
 * publishes one stream (its destination stream) while it runs; the stream is gone once it is shut down.
 * It makes itself known to the server's properties under its class name.
 */
public class ServerListenerStreamDemoPublisher
{
	public static final String PROPERTY_NAME = ServerListenerStreamDemoPublisher.class.getName();

	/** Where a demo publisher publishes: vhost, application, instance and destination stream name. */
	public static class DemoPublisherConfig
	{
		public String vhostName = null;
		public String appName = null;
		public String appInstanceName = null;
		public String dstStream = null;
	}

	public static class DemoPublisher
	{
		public final DemoPublisherConfig config;
		private Publisher publisher = null;

		public DemoPublisher(DemoPublisherConfig config)
		{
			this.config = config;
		}

		public boolean isRunning()
		{
			return publisher != null;
		}
	}

	/** The demo publishers of a vhost, by instance key (application name, "/", instance name). */
	public static class VHostPublishersMap
	{
		private final Map<String, List<DemoPublisher>> publishers = new ConcurrentHashMap<String, List<DemoPublisher>>();

		public List<DemoPublisher> getPublishers(String key)
		{
			return key == null ? null : publishers.get(key);
		}

		public void addPublisher(String key, DemoPublisher publisher)
		{
			publishers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<DemoPublisher>()).add(publisher);
		}
	}

	/** The vhosts' demo publishers, by vhost name. */
	public static class ServerPublisherMap extends ConcurrentHashMap<String, VHostPublishersMap>
	{
	}

	private final ServerPublisherMap serverPublishers = new ServerPublisherMap();

	public static String instanceKey(String appName, String appInstanceName)
	{
		return appName + "/" + appInstanceName;
	}

	/** Adds a demo publisher (not yet running) for the stream given by the settings. */
	public DemoPublisher addPublisher(DemoPublisherConfig config)
	{
		DemoPublisher publisher = new DemoPublisher(config);
		serverPublishers.computeIfAbsent(config.vhostName, v -> new VHostPublishersMap()).addPublisher(instanceKey(config.appName, config.appInstanceName), publisher);
		return publisher;
	}

	/** On server start: makes itself known in the server's properties and starts every demo publisher it has. */
	public void onServerInit(IServer server)
	{
		server.getProperties().setProperty(PROPERTY_NAME, this);
		for (VHostPublishersMap vhostPublishers : serverPublishers.values())
		{
			for (List<DemoPublisher> publishers : vhostPublishers.publishers.values())
			{
				for (DemoPublisher publisher : publishers)
				{
					DemoPublisherConfig config = publisher.config;
					startupPublisher(VHostSingleton.getInstance(config.vhostName).getApplication(config.appName).getAppInstance(config.appInstanceName), publisher);
				}
			}
		}
	}

	public ServerPublisherMap getServerPublisherMap()
	{
		return serverPublishers;
	}

	/** Publishes the demo publisher's stream into the application instance. */
	public synchronized void startupPublisher(IApplicationInstance appInstance, DemoPublisher publisher)
	{
		if (publisher.publisher != null)
			return;
		publisher.publisher = Publisher.createInstance(appInstance);
		publisher.publisher.publish(publisher.config.dstStream);
	}

	/** Stops the demo publisher: its stream is gone. */
	public synchronized void shutdownPublisher(DemoPublisher publisher)
	{
		if (publisher.publisher == null)
			return;
		publisher.publisher.close();
		publisher.publisher = null;
	}
}
