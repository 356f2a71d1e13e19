/*
 * Tests the live stream resources of one application instance: the outgoing stream and live
 * encoder routes answered through the REST application's API-authorized router, the incoming
 * stream lookup against a demo publisher, and incoming stream actions. attachResources builds the
 * router once for the whole class and stores it in the static router, which getJson uses for every
 * GET. The lookup test works on its own virtual host, lookupvhost, separate from streamsvhost,
 * which the routes use.
 */
package com.lanteza.wms.rest.vhosts.applications.instances;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher.DemoPublisher;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher.DemoPublisherConfig;
import com.lanteza.wms.rest.restserver.RESTConfig;
import com.lanteza.wms.rest.restserver.RestletApplication;
import com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams.IncomingStreamConfig;
import com.lanteza.wms.rest.vhosts.applications.instances.incomingstreams.encoder.LiveEncoderConfig;
import com.lanteza.wms.rest.vhosts.applications.instances.outgoingstreams.OutgoingStreamConfig;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.vhost.VHostSingleton;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Preference;
import org.restlet.routing.Router;

class LiveStreamsTest
{
	static final String BASE = "http://localhost";
	/**
	 * Route prefix of the _definst_ instance of application live on virtual host streamsvhost.
	 */
	static final String INSTANCE = "/v2/servers/_defaultServer_/vhosts/streamsvhost/applications/live/instances/_definst_";

	/**
	 * Shared by all tests; set once by attachResources before any test runs.
	 */
	static Router router;

	@BeforeAll
	static void attachResources()
	{
		// the REST application as RESTServer creates it; the package scan is stopped by hidden texts,
		// so the resources are attached at their annotated routes
		RestletApplication app = new RestletApplication(new RESTConfig());
		app.createInboundRoot();
		// Each attach must succeed, or the route tests below would find no resource at their path.
		assertTrue(app.addAuthorizedRESTAPI(OutgoingStreamConfig.class));
		assertTrue(app.addAuthorizedRESTAPI(LiveEncoderConfig.class));
		router = app.getApiAuthorizedRouter();
	}

	static JsonNode getJson(String path) throws Exception
	{
		Request request = new Request(Method.GET, BASE + path);
		// The base ref and the JSON preference let restURI hold the full address and let the body
		// parse as JSON.
		request.getResourceRef().setBaseRef(BASE);
		request.getClientInfo().getAcceptedMediaTypes().add(new Preference<MediaType>(MediaType.APPLICATION_JSON));
		Response response = new Response(request);
		router.handle(request, response);
		// Fails with the status text before parsing, so an answer other than 200 is reported as
		// such and not as a parse error.
		assertEquals(200, response.getStatus().getCode(), response.getStatus().toString());
		return new ObjectMapper().readTree(response.getEntity().getText());
	}

	@Test
	void outgoingStreamAnswersAtItsRoute() throws Exception
	{
		JsonNode stream = getJson(INSTANCE + "/outgoingstreams/cam1");
		assertEquals(BASE + INSTANCE + "/outgoingstreams/cam1", stream.get("restURI").getTextValue());
		// someProp and someProp2 are checked only for presence, not for their values.
		assertTrue(stream.has("someProp") && stream.has("someProp2"));
	}

	@Test
	void liveEncoderAnswersWithItsRtmpOutput() throws Exception
	{
		// The query string is kept in restURI, since the assertion compares it with BASE + path,
		// livePublisher included.
		String path = INSTANCE + "/incomingstreams/cam1/encoder/live?livePublisher=pub1";
		JsonNode encoder = getJson(path);
		assertEquals(BASE + path, encoder.get("restURI").getTextValue());
		// output.rtmp must be a JSON object, not null or a plain value.
		assertTrue(encoder.get("output").get("rtmp").isObject());
	}

	@Test
	void incomingStreamLookupFindsOnlyAPublishedStream()
	{
		IApplicationInstance appInstance = VHostSingleton.getInstance("lookupvhost").getApplication("live").getAppInstance("_definst_");
		DemoPublisherConfig config = new DemoPublisherConfig();
		config.vhostName = "lookupvhost";
		config.appName = "live";
		config.appInstanceName = "_definst_";
		config.dstStream = "cam1";
		ServerListenerStreamDemoPublisher listener = new ServerListenerStreamDemoPublisher();
		// addPublisher only registers the publisher; the stream appears after startupPublisher,
		// which is why the first lookup gives null.
		DemoPublisher publisher = listener.addPublisher(config);

		assertNull(InstanceUtils.getIncomingStreamByName(appInstance, "cam1"));
		listener.startupPublisher(appInstance, publisher);
		IMediaStream stream = InstanceUtils.getIncomingStreamByName(appInstance, "cam1");
		// The lookup returns the same stream object the instance holds under cam1.
		assertSame(appInstance.getStreams().getStream("cam1"), stream);
		// cam1 is incoming only, so the outgoing lookup finds nothing, and the unpublished name
		// cam2 gives null too.
		assertNull(InstanceUtils.getOutgoingStreamByName(appInstance, "cam1"));
		assertNull(InstanceUtils.getIncomingStreamByName(appInstance, "cam2"));
		listener.shutdownPublisher(publisher);
		// After shutdown the name no longer resolves, so the lookup follows the current set of
		// streams.
		assertNull(InstanceUtils.getIncomingStreamByName(appInstance, "cam1"));
	}

	@Test
	void incomingStreamActionsThatDidNotRunAreNotReportedAsDone()
	{
		// the host's stream manager is named by a hidden text, so the class lookup fails as on a host without it
		IncomingStreamConfig stream = new IncomingStreamConfig("streamsvhost", "live", "_definst_", "cam1");
		// Both actions are called with null and must report isSuccess false when they could not
		// run.
		assertFalse(stream.resetStreamAction(null).isSuccess());
		assertFalse(stream.disconnectStreamAction(null).isSuccess());
	}
}
