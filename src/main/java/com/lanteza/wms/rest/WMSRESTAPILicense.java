/*
 * Static helpers that set the invalid-licence header and decide whether a REST API request may go
 * on, based on the server's licence state.
 */
package com.lanteza.wms.rest;

import com.lanteza.wms.rest.restserver.APIAuthorizationFilter;
import com.lanteza.wms.server.Server;

import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Status;

/**
 * The REST API licence check: every request to the API routes passes through it (APIAuthorizationFilter).
 * The host server says whether the REST API is licensed; when it is not, the request is refused and the
 * response carries the invalid-licence header that the Java client (WMSClientResource) reads.
 */
public class WMSRESTAPILicense
{
	/**
	 * The status used for an unlicensed request: 403 Forbidden. Its numeric code is also the value
	 * put in the header.
	 */
	public static final Status REFUSED = Status.CLIENT_ERROR_FORBIDDEN;

	public static Status checkRESTAPIHeader(Request request)
	{
		if (Server.getInstance().isRESTAPILicensed())
			return Status.SUCCESS_OK;

		// Restlet's current response is tied to the thread handling the call. It can be null
		// outside a call, and then only the status is returned.
		Response response = Response.getCurrent();
		if (response != null)
			APIAuthorizationFilter.getMessageHeaders(response).set(WMSClientResource.WOWZA_INVALID_LICENSE_HEADER, String.valueOf(REFUSED.getCode()));
		return REFUSED;
	}

	/**
	 * Sets the invalid-licence header on a request to 0, the value that differs from the refusal
	 * code.
	 */
	public static void setRESTAPIHeader(Request request)
	{
		APIAuthorizationFilter.getMessageHeaders(request).set(WMSClientResource.WOWZA_INVALID_LICENSE_HEADER, String.valueOf(0));
	}
}
