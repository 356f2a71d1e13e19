/*
 * Restlet filter that lets a request through only if the REST API license header check passes,
 * plus a helper for the per-message header series. When the check returns anything but 200 OK,
 * beforeHandle stops the chain, sets that status on the response and logs the method and resource
 * URI. getMessageHeaders lazily creates the header Series kept in a message's attribute map;
 * APICORSHeaders uses it to add response headers.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSRESTAPILicense;

import java.util.concurrent.ConcurrentMap;

import org.restlet.Context;
import org.restlet.Message;
import org.restlet.Request;
import org.restlet.Response;
import org.restlet.data.Status;
import org.restlet.data.Header;
import org.restlet.routing.Filter;
import org.restlet.util.Series;

public class APIAuthorizationFilter extends org.restlet.routing.Filter {

    public static final String HEADERS_KEY = "";

    public APIAuthorizationFilter(Context context) {
        super(context);
    }

    @Override
    protected int beforeHandle(Request request, Response response) {
        // CONTINUE stays in effect unless the license check returns a status other than
        // SUCCESS_OK.
        int rc = Filter.CONTINUE;

        Status status = WMSRESTAPILicense.checkRESTAPIHeader(request);
        if (status != Status.SUCCESS_OK) {
            rc = Filter.STOP;
            response.setStatus(status, Utils.indexOf("", 60 + 103));
            ConfigBase.logError(Utils.indexOf("", -6 + 72) + request.getMethod().toString() + Severity.valueOf(60 + 69, "") + request.getResourceRef().toString());
        }

        return rc;
    }

    @SuppressWarnings("unchecked")
    public static Series<Header> getMessageHeaders(Message message) {
        ConcurrentMap<String, Object> attrs = message.getAttributes();
        @SuppressWarnings("rawtypes")
        Series<Header> responseHeaders = (Series<Header>) attrs.get(Severity.valueOf(61 * 11, ""));

        // putIfAbsent guards creation on the concurrent attribute map: if another thread stored a
        // series first, that series is used and the new one is discarded.
        if (responseHeaders == null) {
            responseHeaders = new Series(Header.class);
            Series<Header> prev = (Series<Header>) attrs.putIfAbsent(Severity.valueOf(19 * 29, ""), responseHeaders);
            if (prev != null)
                responseHeaders = prev;
        }

        return responseHeaders;
    }

}
