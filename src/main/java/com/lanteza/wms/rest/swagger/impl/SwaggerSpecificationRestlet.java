/*
 * A Restlet that answers GET with Swagger 1.2 JSON built from the routes of the API router. On
 * each request it scans the router's template routes, groups the described resources by resource
 * path, and then either lists every resource or returns the declaration for the one the path
 * names. The router, the json path and the base path are set after construction and are read on
 * every request, so the router must be set before the first call.
 */
package com.lanteza.wms.rest.swagger.impl;

import com.lanteza.util.StringUtils;
import com.lanteza.wms.rest.swagger.model.ResourceObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.Restlet;
import org.restlet.data.Method;
import org.restlet.data.Reference;
import org.restlet.data.Status;
import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.resource.Finder;
import org.restlet.routing.Route;
import org.restlet.routing.Router;
import org.restlet.routing.TemplateRoute;

/**
 * Serves the Swagger 1.2 description of the resources that the REST API's router holds:
 * the resource listing below the restlet's route, and the API declaration of each listed
 * resource at the json path followed by the resource's path.
 */
public class SwaggerSpecificationRestlet extends Restlet {

	public static final String SWAGGER_VERSION = "1.2";

	/**
	 * The API declarations use this port instead of the request's port.
	 */
	private int port;
	private Router apiInboundRoot = null;
	private String jsonPath = null;
	private String basePath = null;

	/**
	 * @param port the port the REST API answers on, for the base path of the API declarations
	 */
	public SwaggerSpecificationRestlet(int port) {
		this.port = port;
	}

	public void setApiInboundRoot(Router apiInboundRoot) {
		this.apiInboundRoot = apiInboundRoot;
	}

	public void setJsonPath(String jsonPath) {
		this.jsonPath = jsonPath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	@Override
	public void handle(Request request, Response response) {
		// The base handling runs before any answer is set, and every other method is refused with
		// 405 and GET as the allowed method.
		super.handle(request, response);

		if (!Method.GET.equals(request.getMethod())) {
			response.getAllowedMethods().add(Method.GET);
			response.setStatus(Status.CLIENT_ERROR_METHOD_NOT_ALLOWED);
			return;
		}

		// The routes are scanned again on every request, so routes added later appear. The sorted
		// maps also order the listing by resource path.
		Map<String, TreeMap<String, Class>> resources = new TreeMap<String, TreeMap<String, Class>>();
		Map<String, String> descriptions = new TreeMap<String, String>();
		scanRoutes(resources, descriptions);

		Object description = null;
		// Takes the decoded part of the address after the restlet's own route, without the query.
		String path = request.getResourceRef().getRemainingPart(true, false);
		if (StringUtils.isEmpty(path) || path.equals("/")) {
			ResourceListing listing = new ResourceListing();
			// Each listed path is the json path followed by the resource path. With no json path
			// set, the resource path is listed as it is.
			for (String resourcePath : resources.keySet())
				listing.apis.add(new ResourceObject((jsonPath != null ? jsonPath : "") + resourcePath, descriptions.get(resourcePath)));
			description = listing;
		}
		else {
			// With a json path set, a path that does not start with it gets a 404. For example,
			// with json path /json, /json/v2/servers is looked up as /v2/servers.
			if (!StringUtils.isEmpty(jsonPath))
				path = path.startsWith(jsonPath) ? path.substring(jsonPath.length()) : null;
			// The lookup needs the exact resource path, so a path to a sub-route of a resource is
			// not found.
			TreeMap<String, Class> resourceClasses = path != null ? resources.get(path) : null;
			if (resourceClasses == null) {
				response.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
				return;
			}
			Reference apiBase = request.getResourceRef();
			// The base path is built from the request's scheme and host, the configured port and
			// the base path, with an empty path when none is set.
			String apiBasePath = new Reference(apiBase.getScheme(), apiBase.getHostDomain(), port, basePath != null ? basePath : "", null, null).toString();
			description = new SwaggerResourceGenerator(null, apiBasePath, SWAGGER_VERSION, resourceClasses).parse();
		}

		try {
			// The chosen object is serialized to JSON by Jackson. A failure answers 500 with the
			// exception attached.
			response.setEntity(new JacksonRepresentation<Object>(description));
			response.setStatus(Status.SUCCESS_OK);
		} catch (IOException e) {
			response.setStatus(Status.SERVER_ERROR_INTERNAL, e);
		}
	}

	/**
	 * Groups the described resources of the router by the resource path they are listed under,
	 * each group's route paths sorted so that the resource path itself comes first
	 */
	private void scanRoutes(Map<String, TreeMap<String, Class>> resources, Map<String, String> descriptions) {
		// Only template routes that lead to a Finder are looked at, since the Finder gives the
		// resource class.
		for (Route route : apiInboundRoot.getRoutes()) {
			if (!(route instanceof TemplateRoute) || !(route.getNext() instanceof Finder))
				continue;
			Finder finder = (Finder) route.getNext();
			// Routes the generator cannot describe return null and are left out of both maps.
			ResourceObject resource = SwaggerResourceGenerator.scan(finder);
			if (resource == null)
				continue;
			String routePath = ((TemplateRoute) route).getTemplate().getPattern();
			String resourcePath = getResourcePath(routePath);
			TreeMap<String, Class> resourceClasses = resources.get(resourcePath);
			if (resourceClasses == null) {
				resourceClasses = new TreeMap<String, Class>();
				resources.put(resourcePath, resourceClasses);
			}
			// Keys are sorted as strings, so a resource path sorts before the longer route paths
			// that extend it.
			resourceClasses.put(routePath, finder.getTargetClass());
			// The resource path's own route sets the description. Without it, the first route
			// scanned for that resource supplies one.
			if (routePath.equals(resourcePath) || !descriptions.containsKey(resourcePath))
				descriptions.put(resourcePath, resource.getDescription());
		}
	}

	/**
	 * The route path up to its last segment that names an API, or the whole route path when none does
	 */
	private static String getResourcePath(String routePath) {
		String resourcePath = routePath;
		int start = 0;
		// Walks the slash-separated segments and keeps the prefix ending at the last segment the
		// generator calls an API. For example, if only "servers" qualifies,
		// /v2/servers/{serverName} gives /v2/servers.
		while (start < routePath.length()) {
			int end = routePath.indexOf('/', start);
			if (end < 0)
				end = routePath.length();
			String segment = routePath.substring(start, end);
			if (!segment.isEmpty() && SwaggerResourceGenerator.isAPI(segment))
				resourcePath = routePath.substring(0, end);
			// Empty segments, such as the one before a leading slash, are skipped without moving
			// the result.
			start = end + 1;
		}
		return resourcePath;
	}

	/**
	 * Swagger 1.2 resource listing
	 */
	@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
	@JsonPropertyOrder({"swaggerVersion", "apis"})
	private static class ResourceListing {

		// The version is the class constant, and the list of entries starts empty and is filled by
		// handle.
		@JsonProperty("swaggerVersion")
		private String swaggerVersion = SWAGGER_VERSION;

		@JsonProperty("apis")
		private List<ResourceObject> apis = new ArrayList<ResourceObject>();
	}
}
