/*
 * Checks the authorized router of RestletApplication. The setup writes a two-user password file,
 * points ConfigBase's base path at it, builds the inbound root and registers UsersConfig. A GET on
 * the users path, sent straight to the router, must answer 200 and list each user with its group
 * as JSON.
 */
package com.lanteza.wms.rest.restserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.user.UsersConfig;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.representation.StringRepresentation;

class AuthorizedRouterTest
{
	@TempDir
	Path dir;
	Path passwordFile;
	RestletApplication app;

	@BeforeEach
	void createApplication() throws Exception
	{
		// the password file's name below the home folder is a hidden text: the base path names the file itself
		passwordFile = CoreTestSupport.passwordFile(dir, "alice secret admin", "bob hunter2 basic");
		ConfigBase.wowzaBasePath = passwordFile.toString();
		app = new RestletApplication(new RESTConfig());
		// The inbound root is built first, then the users resource is added; a false result from
		// the add fails the setup.
		app.createInboundRoot();
		assertTrue(app.addAuthorizedRESTAPI(UsersConfig.class));
	}

	private Response handle(Method method, String json)
	{
		Request request = new Request(method, "http://localhost/v2/servers/_defaultServer_/users");
		// Setting the base ref leaves /v2/servers/_defaultServer_/users as the part of the path
		// the router matches on.
		request.getResourceRef().setBaseRef("http://localhost");
		request.getClientInfo().accept(MediaType.APPLICATION_JSON);
		if (json != null)
			request.setEntity(new StringRepresentation(json, MediaType.APPLICATION_JSON));
		return app.getApiAuthorizedRouter().handle(request);
	}

	@Test
	void getListsTheUsersOfThePasswordFile() throws Exception
	{
		Response response = handle(Method.GET, null);
		assertEquals(200, response.getStatus().getCode());
		String body = response.getEntityAsText();
		assertTrue(body.contains("{\"name\":\"alice\",\"groups\":[\"admin\"]}"), body);
		assertTrue(body.contains("{\"name\":\"bob\",\"groups\":[\"basic\"]}"), body);
	}
}
