/*
 * Starts one documentation server for the whole class. It describes the resources of a REST
 * application built beside it, and its Swagger 1.2 answers are read by handing requests straight
 * to the documentation application's router. The static fields carry the ports, server and router
 * from the BeforeAll setup to every test, and AfterAll stops the server. Declarations are keyed by
 * route template, so their paths are requested with the braces percent-encoded.
 */
package com.lanteza.wms.rest.swagger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.restserver.DocumentationRESTServer;
import com.lanteza.wms.rest.restserver.RESTConfig;
import com.lanteza.wms.rest.restserver.RestletApplication;
import com.lanteza.wms.rest.user.UserConfig;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Method;
import org.restlet.routing.Router;

class DocumentationServerTest
{
	/**
	 * These are route templates as the listing names them; encoded() turns them into request
	 * paths.
	 */
	static final String USER_PATH = "/v2/servers/{serverName}/users/{userName}";
	static final String ITEM_PATH = "/v2/servers/{serverName}/swaggeritems/{itemName}/{slot}";

	/**
	 * The REST port is never bound here; it appears only in the declarations' basePath.
	 */
	static int restPort;
	static int docPort;
	static DocumentationRESTServer docServer;
	/** The documentation application's router, behind its CORS filter (which a hidden text stops, see README). */
	static Router docRouter;

	static int freePort() throws Exception
	{
		// Port 0 lets the system choose a free port. The socket is closed on return so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	@BeforeAll
	static void startDocumentationServer() throws Exception
	{
		restPort = freePort();
		docPort = freePort();
		// An anonymous subclass with an instance initializer sets the inherited settings before
		// the config is used.
		RESTConfig config = new RESTConfig()
		{
			{
				enable = true;
				ipAddress = "127.0.0.1";
				port = restPort;
				documentationServerEnable = true;
				documentationServerPort = docPort;
			}
		};
		// the REST application as RESTServer creates it, with resources attached at their annotated routes
		RestletApplication app = new RestletApplication(config);
		app.createInboundRoot();
		assertTrue(app.addAuthorizedRESTAPI(UserConfig.class));
		assertTrue(app.addAuthorizedRESTAPI(SwaggerTestResources.ItemConfig.class));
		// UnlistedConfig has no route annotation, so it is attached at an explicit path. The
		// result is not checked; the tests only check that the listing leaves it out.
		app.addAuthorizedRESTAPI(SwaggerTestResources.UnlistedConfig.class, "/v2/unlisted");

		docServer = new DocumentationRESTServer(null, config);
		// The documentation server is given the REST application's authorized router and describes
		// the resources attached to it.
		docServer.init(app.getApiAuthorizedRouter());
		docServer.start();
		// The first route of the default host must lead to the documentation application, or this
		// cast fails; its authorized router is the one the tests call.
		docRouter = ((RestletApplication) docServer.getDefaultHost().getRoutes().get(0).getNext()).getApiAuthorizedRouter();
	}

	@AfterAll
	static void stopDocumentationServer() throws Exception
	{
		docServer.stop();
	}

	static Response get(Method method, String path)
	{
		String base = "http://127.0.0.1:" + docPort;
		Request request = new Request(method, base + path);
		request.getResourceRef().setBaseRef(base);
		// The two-argument handle fills this response, so the status and entity are read from it
		// afterwards.
		Response response = new Response(request);
		docRouter.handle(request, response);
		return response;
	}

	static JsonNode json(Response response) throws Exception
	{
		// The status text is the failure message, so a refused request shows its cause before any
		// parsing is tried.
		assertEquals(200, response.getStatus().getCode(), response.getStatus().toString());
		return new ObjectMapper().readTree(response.getEntity().getText());
	}

	static String encoded(String path)
	{
		// Braces are not legal in a URI, so they are sent as %7B and %7D; for example, USER_PATH
		// becomes /v2/servers/%7BserverName%7D/users/%7BuserName%7D.
		return path.replace("{", "%7B").replace("}", "%7D");
	}

	@Test
	void settingsThatDisableTheServerLeaveItWithoutConnectorOrApplication()
	{
		// REST is on but documentation is off, so init must create neither a connector nor a
		// route.
		RESTConfig disabled = new RESTConfig()
		{
			{
				enable = true;
				documentationServerEnable = false;
			}
		};
		DocumentationRESTServer server = new DocumentationRESTServer(null, disabled);
		server.init(new Router());
		assertTrue(server.getServers().isEmpty());
		assertTrue(server.getDefaultHost().getRoutes().isEmpty());
	}

	@Test
	void listingNamesTheResourcesOfTheRestRouter() throws Exception
	{
		// The connector binds exactly the configured documentation port.
		assertEquals(docPort, docServer.getServers().get(0).getActualPort());
		JsonNode listing = json(get(Method.GET, "/"));
		assertEquals("1.2", listing.get("swaggerVersion").getTextValue());
		List<String> paths = new ArrayList<String>();
		for (JsonNode api : listing.get("apis"))
		{
			paths.add(api.get("path").getTextValue());
			if (api.get("path").getTextValue().equals(USER_PATH))
				assertEquals("Server User", api.get("description").getTextValue());
		}
		assertTrue(paths.contains(USER_PATH), paths.toString());
		assertTrue(paths.contains(ITEM_PATH), paths.toString());
		assertFalse(paths.contains("/v2/unlisted"), paths.toString());
	}

	@Test
	void declarationNamesVerbsPathParametersAndFields() throws Exception
	{
		JsonNode api = json(get(Method.GET, encoded(USER_PATH)));
		assertEquals(USER_PATH, api.get("resourcePath").getTextValue());
		// basePath points at the REST server's address and port, not at the documentation port the
		// request came in on.
		assertEquals("http://127.0.0.1:" + restPort, api.get("basePath").getTextValue());
		JsonNode path = api.get("apis").get(0);
		assertEquals(USER_PATH, path.get("path").getTextValue());

		// the verbs of @WMSConfig(restVerbs = "GET,PUT,POST,DELETE"), in order
		StringBuilder verbs = new StringBuilder();
		for (JsonNode operation : path.get("operations"))
			verbs.append(operation.get("method").getTextValue());
		// Commas are removed before comparing, so only the verbs and their order count.
		assertEquals("GETPUTPOSTDELETE", verbs.toString().replace(",", ""));

		// These are the parameters of the first operation, in route order: serverName comes before
		// userName.
		JsonNode parameters = path.get("operations").get(0).get("parameters");
		assertEquals("serverName", parameters.get(0).get("name").getTextValue());
		assertEquals("path", parameters.get(0).get("paramType").getTextValue());
		assertEquals("userName", parameters.get(1).get("name").getTextValue());
		// The name and description of the second parameter come from @WMSPathVariable on the
		// resource.
		assertEquals("The user name", parameters.get(1).get("description").getTextValue());
		assertTrue(parameters.get(1).get("required").getBooleanValue());

		JsonNode model = api.get("models").get("UserConfig");
		JsonNode properties = model.get("properties");
		for (String field : new String[] { "name", "description", "groups", "password", "serverName" })
			assertTrue(properties.has(field), field + " in " + properties);
		// privatePassword is absent even though the other fields appear.
		assertFalse(properties.has("privatePassword"));
		// A list of strings shows as an array whose items are strings.
		assertEquals("array", properties.get("groups").get("type").getTextValue());
		assertEquals("string", properties.get("groups").get("items").get("type").getTextValue());
	}

	@Test
	void fieldTypesDefaultsAndDescriptionsComeFromTheAnnotations() throws Exception
	{
		JsonNode api = json(get(Method.GET, encoded(ITEM_PATH)));
		JsonNode parameters = api.get("apis").get(0).get("operations").get(0).get("parameters");
		// Index 1 is itemName, the path variable of the name field. Index 2 is slot, typed integer
		// from its int field.
		assertEquals("itemName", parameters.get(1).get("name").getTextValue());
		assertEquals("The item name", parameters.get(1).get("description").getTextValue());
		assertEquals("slot", parameters.get(2).get("name").getTextValue());
		assertEquals("integer", parameters.get(2).get("type").getTextValue());

		JsonNode properties = api.get("models").get("ItemConfig").get("properties");
		assertEquals("integer", properties.get("slot").get("type").getTextValue());
		// Both int and long map to integer, and double maps to number.
		assertEquals("integer", properties.get("size").get("type").getTextValue());
		assertEquals("number", properties.get("ratio").get("type").getTextValue());
		assertEquals("boolean", properties.get("enabled").get("type").getTextValue());
		// The default and the description come from WMSXMLProperty and WMSDescription on the
		// field.
		assertEquals("true", properties.get("enabled").get("defaultValue").getTextValue());
		assertEquals("Whether the item is on", properties.get("enabled").get("description").getTextValue());
		// a field without @JsonProperty is no property; a Map field has no Swagger data type
		assertFalse(properties.has("internal"));
		assertFalse(properties.has("settings"));
	}

	@Test
	void unknownResourceAndOtherVerbsAreRefused()
	{
		assertEquals(404, get(Method.GET, "/v2/unlisted").getStatus().getCode());
		// A template that is no resource's full route is unknown, even though it starts the user
		// route.
		assertEquals(404, get(Method.GET, "/v2/servers/%7BserverName%7D").getStatus().getCode());
		Response post = get(Method.POST, "/");
		assertEquals(405, post.getStatus().getCode());
		// The 405 answer names GET among the allowed methods.
		assertTrue(post.getAllowedMethods().contains(Method.GET));
	}
}
