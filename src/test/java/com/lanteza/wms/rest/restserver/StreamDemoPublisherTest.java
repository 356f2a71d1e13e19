/*
 * Each test publishes a demo stream through publishedInstance, then calls the start or stop action
 * directly and checks both the response and the publish state left on the instance.
 */
package com.lanteza.wms.rest.restserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher.DemoPublisherConfig;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The demo publisher's start and stop actions, on the host's demo publisher. Through the router its route
 * stops at hidden texts (the path variables' names, the listener's property name), so these call the actions
 * on the resource as its put() builds it.
 */
class StreamDemoPublisherTest
{
	/** An instance of its own vhost where the host's demo publisher publishes the stream. */
	static IApplicationInstance publishedInstance(String vhostName, String streamName)
	{
		// Each test uses its own vhost name, so the stream one test publishes does not show up in
		// the other's checks.
		IApplicationInstance appInstance = VHostSingleton.getInstance(vhostName).getApplication("live").getAppInstance("_definst_");
		DemoPublisherConfig config = new DemoPublisherConfig();
		config.vhostName = vhostName;
		config.appName = "live";
		config.appInstanceName = "_definst_";
		config.dstStream = streamName;
		ServerListenerStreamDemoPublisher listener = new ServerListenerStreamDemoPublisher();
		// The result of addPublisher feeds startupPublisher, which leaves the stream published on
		// the instance that the tests then inspect.
		listener.startupPublisher(appInstance, listener.addPublisher(config));
		return appInstance;
	}

	@Test
	void startOfAPublishedStreamFailsAndLeavesItPublished()
	{
		IApplicationInstance appInstance = publishedInstance("demostartvhost", "cam1");
		// CAM1 differs from the published cam1 only in case, yet the test expects it to count as
		// that stream: the start fails naming CAM1, and the instance keeps its one publisher of
		// cam1.
		WMSResponse response = new RESTStreamDemoPublisher("demostartvhost", "live", "_definst_", "CAM1").startStreamAction(null);
		assertFalse(response.isSuccess());
		assertTrue(response.getMessage().contains("CAM1"));
		assertEquals(List.of("cam1"), appInstance.getPublishStreamNames());
		assertEquals(1, appInstance.getPublishers().size());
	}

	@Test
	void stopOfAStreamNotPublishedFailsAndChangesNothing()
	{
		IApplicationInstance appInstance = publishedInstance("demostopvhost", "cam1");
		// cam2 was never published, so the stop fails naming it, and cam1 stays the only published
		// name.
		WMSResponse response = new RESTStreamDemoPublisher("demostopvhost", "live", "_definst_", "cam2").stopStreamAction(null);
		assertFalse(response.isSuccess());
		assertTrue(response.getMessage().contains("cam2"));
		assertEquals(Collections.singletonList("cam1"), appInstance.getPublishStreamNames());
	}
}
