/*
 * Builds the program's REST application on a given home folder and hands GET requests straight to
 * its authorized router, with no network connector. start writes the static base path first. That
 * setting is shared by every config class and stays in force for later tests in the same run. get
 * returns the router's response, and json turns its body into a map.
 */
package com.lanteza.wms.rest.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.restserver.RESTConfig;
import com.lanteza.wms.rest.restserver.RestletApplication;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Method;

/**
 * The server area's jobs as a request meets them: the REST application as RESTServer creates it on a home folder,
 * each resource attached at its annotated route, requests handed to the authorized router (behind the licence check).
 */
public final class ServerAreaTestSupport
{
	private final RestletApplication app;

	private ServerAreaTestSupport(RestletApplication app)
	{
		this.app = app;
	}

	/** Points the program at the home folder (as RESTServer does) and attaches the resources at their routes. */
	public static ServerAreaTestSupport start(Path home, Class<?>... resources)
	{
		// The trailing separator lets code append file names directly to the base path.
		ConfigBase.wowzaBasePath = home.toString() + File.separator;
		RestletApplication app = new RestletApplication(new RESTConfig());
		app.createInboundRoot();
		for (Class<?> resource : resources)
		{
			WMSAction action = resource.getAnnotation(WMSAction.class);
			// A resource with a WMSAction annotation goes at that annotation's restLocation, and
			// any other at the route the one-argument overload finds. A false result fails the
			// test at once.
			assertTrue(action != null ? app.addAuthorizedRESTAPI(resource, action.restLocation()) : app.addAuthorizedRESTAPI(resource));
		}
		return new ServerAreaTestSupport(app);
	}

	public Response get(String path)
	{
		Request request = new Request(Method.GET, "http://localhost" + path);
		request.getResourceRef().setBaseRef("http://localhost");
		// Asking for JSON makes the resources answer in the format json() parses.
		request.getClientInfo().accept(MediaType.APPLICATION_JSON);
		return app.getApiAuthorizedRouter().handle(request);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> json(Response response) throws Exception
	{
		return new ObjectMapper().readValue(response.getEntityAsText(), Map.class);
	}
}
