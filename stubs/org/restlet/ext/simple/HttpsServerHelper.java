/*
 * Small replacement for the Restlet extension class org.restlet.ext.simple.HttpsServerHelper
 * (the Simple framework connector), which is not served on Maven Central. It hands HTTPS
 * serving on to Restlet's own internal connector, org.restlet.engine.connector.HttpsServerHelper.
 */
package org.restlet.ext.simple;

import org.restlet.Server;

/**
 * Serves HTTPS via Restlet's internal connector, not the Simple framework.
 */
public class HttpsServerHelper extends org.restlet.engine.connector.HttpsServerHelper {

    public HttpsServerHelper(Server server) {
        super(server);
    }
}
