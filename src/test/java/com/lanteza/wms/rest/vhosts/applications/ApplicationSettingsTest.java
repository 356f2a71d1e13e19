/*
 * Tests the application settings area: a publishers route answered through the program's own
 * router, validation of ApplicationConfig names and HTTP streamers, warnings, Verimatrix DRM
 * key-server checks, equality of settings entries, and recursive deletion of an application
 * folder. Route tests build a RestletApplication on a fresh home through application, attach one
 * resource class with addAuthorizedRESTAPI, then send a request that accepts JSON straight to the
 * API-authorized router through handle. The other tests call config objects directly.
 */
package com.lanteza.wms.rest.vhosts.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.AdvancedSetting;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.ConfigBase.ConfigBaseException;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.restserver.RESTConfig;
import com.lanteza.wms.rest.restserver.RestletApplication;
import com.lanteza.wms.rest.vhosts.applications.drm.DRMConfig;
import com.lanteza.wms.rest.vhosts.applications.publishers.PublishersAppConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Preference;

/** Jobs of the application settings area, tried behind the licence check on the application's own router. */
class ApplicationSettingsTest
{
	/**
	 * Base of the application routes on the default server and virtual host; tests append the
	 * application name and the area.
	 */
	static final String APPS = "http://localhost/v2/servers/_defaultServer_/vhosts/_defaultVHost_/applications";

	@TempDir
	Path home;

	/** The program's REST application as RESTServer creates it, its inbound root created. */
	private RestletApplication application()
	{
		// Sets the static base path to this test's home, with a trailing separator, before the
		// application is built, so each test uses its own folder.
		ConfigBase.wowzaBasePath = home.toString() + File.separator;
		RestletApplication app = new RestletApplication(new RESTConfig());
		// Called before any resource class is attached, since the tests attach to the router and
		// look it up only after this.
		app.createInboundRoot();
		return app;
	}

	private static Response handle(RestletApplication app, Method method, String uri)
	{
		Request request = new Request(method, uri);
		// The base ref lets the restURI in the answer match the full request address, which the
		// publishers test checks.
		request.getResourceRef().setBaseRef("http://localhost");
		// Asks for JSON, so the body can be checked with plain string matching.
		request.getClientInfo().getAcceptedMediaTypes().add(new Preference<MediaType>(MediaType.APPLICATION_JSON));
		Response response = new Response(request);
		// Handled by this router rather than the whole inbound root, so only routing and the
		// attached resource take part.
		app.getApiAuthorizedRouter().handle(request, response);
		return response;
	}

	@Test
	void publishersListAnswersAtItsRouteWithTheRequestedAddress() throws Exception
	{
		RestletApplication app = application();
		// True means the class was attached at its route.
		assertTrue(app.addAuthorizedRESTAPI(PublishersAppConfig.class));
		String uri = APPS + "/live/publishers";
		Response response = handle(app, Method.GET, uri);
		assertEquals(200, response.getStatus().getCode());
		String body = response.getEntity().getText();
		assertTrue(body.contains("\"restURI\":\"" + uri + "\""), body);
		// A fresh home has no publishers, so the list is empty.
		assertTrue(body.contains("\"publishers\":[]"), body);
	}

	@Test
	void applicationNeedsANameAndOnlyKnownStreamers()
	{
		ApplicationConfig config = new ApplicationConfig("_defaultVHost_", "live");
		config.setName(null);
		// A null name is refused: callValidation throws ConfigBaseException instead of returning a
		// result.
		assertThrows(ConfigBaseException.class, config::callValidation);

		config.setName("live");
		config.setHttpStreamersOptions(new ArrayList<String>(Arrays.asList("hls", "dash")));
		// Entries are trimmed, the empty one is dropped and the duplicate is merged: " hls",
		// "dash", "hls ", "" come back as [dash, hls].
		config.setHttpStreamers(new ArrayList<String>(Arrays.asList(" hls", "dash", "hls ", "")));
		assertAccepted(config);
		assertEquals(Arrays.asList("dash", "hls"), config.getHttpStreamers());

		config.setHttpStreamers(new ArrayList<String>(Arrays.asList("unknown", "dash")));
		ConfigBaseException refused = assertThrows(ConfigBaseException.class, config::callValidation);
		// Some message in the error map must end with the rejected name "unknown", so the refusal
		// names the streamer that failed.
		assertTrue(refused.errors.values().stream().anyMatch(message -> message.endsWith("unknown")), refused.errors.toString());
	}

	@Test
	void applicationWithAWarningOfItsOwnReportsIt()
	{
		ApplicationConfig config = new ApplicationConfig("_defaultVHost_", "live");
		assertFalse(config.hasWarnings());
		// Putting an entry into the map that getWarningMessages returns is enough to make
		// hasWarnings true.
		config.getWarningMessages().put("description", "check the description");
		assertTrue(config.hasWarnings());
	}

	/**
	 * Turns a refusal into an AssertionError that carries the error map, so a failed test shows
	 * why validation refused.
	 */
	private static void assertAccepted(ConfigBase config)
	{
		try
		{
			config.callValidation();
		}
		catch (ConfigBaseException e)
		{
			throw new AssertionError("refused: " + e.errors, e);
		}
	}

	@Test
	void verimatrixCupertinoProtectionNeedsItsKeyServer()
	{
		DRMConfig drm = new DRMConfig("_defaultVHost_", "live");
		drm.setDrmVerimatrixProtectCupertinoStreaming(true);
		// With Cupertino protection on, the key server needs both an address and a port; isValid
		// is given null, and it stays false while either part is missing.
		assertFalse(drm.isValid(null));
		drm.setDrmVerimatrixCupertinoKeyServerIpAddress("127.0.0.1");
		assertFalse(drm.isValid(null));
		drm.setDrmVerimatrixCupertinoKeyServerPort(12684);
		assertTrue(drm.isValid(null));
	}

	@Test
	void advancedSettingsAndApplicationEntriesEqualOnlyTheirOwnKind()
	{
		AdvancedSetting enabled = advancedSetting(true);
		AdvancedSetting disabled = advancedSetting(false);
		// Two settings that differ only in enabled are unequal in both directions, while settings
		// with the same fields are equal.
		assertFalse(enabled.equals(disabled));
		assertFalse(disabled.equals(enabled));
		assertTrue(enabled.equals(advancedSetting(true)));
		assertFalse(enabled.equals(null));
		assertFalse(enabled.equals("streamTimeout"));

		AppShortObject entry = new AppShortObject();
		assertTrue(entry.equals(new AppShortObject()));
		// An AppShortObject does not equal a plain ShortObject, so equality needs the same kind of
		// entry, not just a related class.
		assertFalse(entry.equals(new ShortObject()));
		assertFalse(entry.equals(null));
	}

	private static AdvancedSetting advancedSetting(boolean enabled)
	{
		AdvancedSetting setting = new AdvancedSetting();
		setting.setName("streamTimeout");
		setting.setType("Integer");
		setting.setValue("12000");
		setting.setEnabled(enabled);
		return setting;
	}

	@Test
	void deletingAnApplicationFolderRemovesAllItHolds() throws Exception
	{
		Path folder = Files.createDirectories(home.resolve("applications/live/content"));
		Files.write(folder.resolve("sample.mp4"), new byte[] { 1, 2, 3 });
		Files.write(home.resolve("applications/live/Application.xml"), new byte[] { 4 });
		// Removes the folder together with its nested content folder and files, and leaves the
		// parent applications folder in place.
		ApplicationConfig.deleteFolder(home.resolve("applications/live").toFile());
		assertFalse(Files.exists(home.resolve("applications/live")));
		assertTrue(Files.exists(home.resolve("applications")));
	}
}
