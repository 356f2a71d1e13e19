/*
 * Small replacement for the Restlet extension class org.restlet.ext.simple.HttpServerHelper
 * (the Simple framework connector), which is not served on Maven Central. It hands HTTP
 * serving on to Restlet's own internal connector, org.restlet.engine.connector.HttpServerHelper.
 */
package org.restlet.ext.simple;

import org.restlet.Server;

/**
 * Serves HTTP via Restlet's internal connector, not the Simple framework.
 */
public class HttpServerHelper extends org.restlet.engine.connector.HttpServerHelper {

    public HttpServerHelper(Server server) {
        super(server);
    }
}
