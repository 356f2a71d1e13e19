/*
 * Tests the vhost area through the authorized router of a REST application made fresh before each
 * test. The temporary home folder holds VHosts.xml and one vhost folder. The list, host ports and
 * stream files resources are attached at their annotated routes. Each test sends a GET with one
 * accepted media type and checks the status, the format and the echoed address. Two tests call
 * config classes directly to check loading and the vhost statistics counters.
 */
package com.lanteza.wms.rest.vhosts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.restserver.RESTConfig;
import com.lanteza.wms.rest.restserver.RestletApplication;
import com.lanteza.wms.rest.vhosts.monitoring.CurrentVHostStatistics;
import com.lanteza.wms.rest.vhosts.streamfiles.StreamFilesConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderStreamNameGroupsConfig;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.routing.Router;

class VHostsTest
{
	static final String BASE = "http://localhost";
	static final String VHOSTS = "/v2/servers/_defaultServer_/vhosts";
	/**
	 * %s is replaced by the vhost folder with a trailing separator, so ConfigDir names that
	 * folder.
	 */
	static final String VHOSTS_XML = "<Root><VHosts><VHost><Name>_defaultVHost_</Name><ConfigDir>%s</ConfigDir>"
			+ "<ConnectionLimit>0</ConnectionLimit></VHost></VHosts></Root>";

	@TempDir
	Path home;
	/**
	 * The router is replaced before each test, so no router carries over from one test to the
	 * next.
	 */
	Router router;

	@BeforeEach
	void createApplication() throws Exception
	{
		// the home folder with the vhost list and the vhost's own folder, at the paths the code computes
		ConfigBase.wowzaBasePath = home.toString() + File.separator;
		Path vhostDir = Files.createDirectories(home.resolve("vhost"));
		// The file is written as UTF-8 bytes so the list test can compare it byte for byte after a
		// read.
		Files.write(home.resolve("VHosts.xml"), String.format(VHOSTS_XML, vhostDir + File.separator).getBytes(StandardCharsets.UTF_8));

		// the REST application as RESTServer creates it; the package scan is stopped by hidden texts,
		// so the resources are attached at their annotated routes
		RestletApplication app = new RestletApplication(new RESTConfig());
		app.createInboundRoot();
		assertTrue(app.addAuthorizedRESTAPI(VHostsConfig.class));
		assertTrue(app.addAuthorizedRESTAPI(HostPortsConfig.class));
		assertTrue(app.addAuthorizedRESTAPI(StreamFilesConfig.class));
		router = app.getApiAuthorizedRouter();
	}

	Response get(String path, MediaType accepted)
	{
		Request request = new Request(Method.GET, BASE + path);
		request.getResourceRef().setBaseRef(BASE);
		// getTargetRef resolves the reference against its base, so the original reference holds
		// the full absolute address.
		request.setOriginalRef(request.getResourceRef().getTargetRef()); // as the HTTP connector sets it
		// Only this one media type is accepted, which decides between a JSON answer, an XML answer
		// and a 415 refusal.
		request.getClientInfo().accept(accepted);
		return router.handle(request);
	}

	JsonNode getJson(String path) throws Exception
	{
		Response response = get(path, MediaType.APPLICATION_JSON);
		assertEquals(200, response.getStatus().getCode(), response.getStatus().toString());
		return new ObjectMapper().readTree(response.getEntityAsText());
	}

	@Test
	void vhostListAnswersAtItsRouteAndLeavesTheListFileAsItWas() throws Exception
	{
		byte[] before = Files.readAllBytes(home.resolve("VHosts.xml"));
		assertTrue(getJson(VHOSTS).get("vhosts").isArray());
		// Reading the list must not rewrite VHosts.xml.
		assertEquals(new String(before, StandardCharsets.UTF_8), new String(Files.readAllBytes(home.resolve("VHosts.xml")), StandardCharsets.UTF_8));
	}

	@Test
	void hostPortListLinksBackToTheRequestedVhost() throws Exception
	{
		String path = VHOSTS + "/_defaultVHost_/hostports";
		JsonNode hostPorts = getJson(path);
		// restURI is the full address requested, base included.
		assertEquals(BASE + path, hostPorts.get("restURI").getTextValue());
		assertTrue(hostPorts.get("hostports").isArray());
	}

	@Test
	void streamFileListIsWrittenAsXmlWhenTheClientAsksForXml() throws Exception
	{
		String path = VHOSTS + "/_defaultVHost_/streamfiles";
		Response response = get(path, MediaType.APPLICATION_XML);
		assertEquals(200, response.getStatus().getCode());
		// The entity is typed XML, and its body starts with a tag and carries its own address.
		assertEquals(MediaType.APPLICATION_XML, response.getEntity().getMediaType());
		String body = response.getEntityAsText();
		assertTrue(body.startsWith("<") && body.contains(BASE + path), body);
	}

	@Test
	void streamNameGroupsOfATemplateThatDoesNotExistAreNotLoaded()
	{
		// through its route the names are read under hidden texts; the Java side names them
		assertFalse(new TranscoderStreamNameGroupsConfig("_defaultVHost_", "missing").loadObject());
	}

	@Test
	void clientThatAcceptsNeitherJsonNorXmlIsRefused()
	{
		// text/plain matches neither format the resource can write.
		assertEquals(415, get(VHOSTS, MediaType.TEXT_PLAIN).getStatus().getCode());
	}

	@Test
	void currentStatisticsCountTheHostsVhostFromZero()
	{
		// through its route the vhost's name is read under a hidden text; the Java side names it
		CurrentVHostStatistics statistics = new CurrentVHostStatistics("statsvhost");
		// This vhost is not in VHosts.xml, yet loading succeeds and leaves it loaded in
		// VHostSingleton.
		assertTrue(statistics.loadObject());
		assertTrue(VHostSingleton.isVHostLoaded("statsvhost"));
		assertEquals(0L, statistics.getTotalConnections());
		assertEquals(0L, statistics.getBytesIn());
		assertEquals(0L, statistics.getBytesOut());
		// Only a lower bound is checked, since uptime grows while the test runs.
		assertTrue(statistics.getUptime() >= 0);
	}
}
