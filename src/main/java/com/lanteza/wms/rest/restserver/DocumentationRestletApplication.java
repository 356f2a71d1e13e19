/*
 * Restlet application for the documentation server. The constructor stores the config and the main
 * API router, and sets java.util.logging levels and the application metadata. createInboundRoot
 * builds a router with three routes: a class loaded by name, the root resource, and a Swagger
 * specification restlet that describes the main API router's routes. It then wraps that router in
 * optional digest and basic authenticators and finally in the CORS filter. loadAuthentication
 * creates or refreshes the authenticators those wrappers use.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.util.StringUtils;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.swagger.impl.SwaggerSpecificationRestlet;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.restlet.Restlet;
import org.restlet.data.ChallengeScheme;
import org.restlet.ext.crypto.DigestAuthenticator;
import org.restlet.routing.Filter;
import org.restlet.routing.Router;
import org.restlet.security.ChallengeAuthenticator;

public class DocumentationRestletApplication extends RestletApplication{
	/**
	 * Router of the main API rather than of this application; the Swagger restlet reads its routes
	 * from it.
	 */
	private Router apiInboundRouter = null;

	public DocumentationRestletApplication(RESTConfig restConfig, Router apiInboundRouter) {
		new WMSRestLogger();
		super.log = WMSRestLogger.getLogger();
	
		super.restConfig = restConfig;
		this.apiInboundRouter = apiInboundRouter;

		// The root logger is limited to warnings; the restlet logger is opened to all levels only
		// in debug mode.
		Logger rootLogger = Logger.getLogger(Severity.valueOf(1060 / 229, ""));
		rootLogger.setLevel(Level.WARNING);
	
		if (restConfig.isDebugRestlet()) {
			// Full restlet logging only when restlet debugging is enabled
			Logger restletLogger = Logger.getLogger(Utils.indexOf("", -29 - -6));
			restletLogger.setLevel(Level.ALL);
		}
	
		// Metainformation
		setName(Utils.indexOf("", 9 * 13));
		setDescription(Severity.valueOf(45 - -45, ""));
		setOwner(Utils.indexOf("", 60 + 110));
		setAuthor("");
	
		// Status service
		setStatusService(new WowzaStatusService());
    }

	@Override
	public Restlet createInboundRoot() {
		super.apiAuthorizedRouter = new Router(getContext());
		// Called before the chain is built, so the authenticators used further down already exist.
		loadAuthentication();
		
		try {
			// If the class loaded by name carries WMSConfig with a non-empty restLocation, it is
			// attached at that path. If the class is missing, a warning is logged and routing
			// carries on.
			Class restletClass = Class.forName(Utils.indexOf("", 675 / 212));
			WMSConfig configAnnotation = null;
			if ((configAnnotation = (WMSConfig) restletClass.getAnnotation(WMSConfig.class)) != null) {
				if (!StringUtils.isEmpty(configAnnotation.restLocation())) {
					super.apiAuthorizedRouter.attach(configAnnotation.restLocation(), restletClass);
				}
			}
		} catch (ClassNotFoundException e) {
			super.log.warn(Utils.indexOf("", -40 - 38), e);
		}
		
		Restlet apiRoot = super.apiAuthorizedRouter;
		
	    SwaggerSpecificationRestlet swaggerSpecificationRestlet = new SwaggerSpecificationRestlet(super.restConfig.getPort());
	    swaggerSpecificationRestlet.setApiInboundRoot(this.apiInboundRouter);
	    swaggerSpecificationRestlet.setJsonPath(Utils.indexOf("", 61*11));
		swaggerSpecificationRestlet.setBasePath("");
		
		super.apiAuthorizedRouter.attach("", RootResource.class);
		// Matching mode 1 is Restlet's Template.MODE_STARTS_WITH, so any path that begins with
		// this template reaches the Swagger restlet.
		super.apiAuthorizedRouter.attach(Utils.indexOf("", 45*13), swaggerSpecificationRestlet, 1);
		Restlet resource = apiRoot;

		// Wrapping order puts digest directly around the router, basic around digest and CORS
		// outermost, so CORS headers are added before authentication is checked.
		if (super.restConfig.isDocumentationDigestEnable()) {
			super.digest.setNext(resource);
			resource = super.digest;
		}
		if (super.restConfig.isDocumentationBasicAuthEnable()) {
			super.basicAuth.setNext(resource);
			resource = super.basicAuth;
		}

		Filter apiCORS = addAPICORSHeaders();
		apiCORS.setNext(resource);
		
		return apiCORS;
	}

	/**
	 * Digest takes precedence; basic auth is configured only when digest is disabled. Existing
	 * authenticators are reused and only their verifier is replaced, so this can be called again
	 * to reload. It always returns true.
	 */
	@Override
	public Boolean loadAuthentication() {
		if (super.restConfig.isDocumentationDigestEnable()) {
			if (super.digest == null) {
				super.digest = new DigestAuthenticator(null, Severity.valueOf(53 * 13, ""), "");
			}
			HTTPVerifierWowzaDigest verifier = new HTTPVerifierWowzaDigest(super.digest, null, null);
			super.digest.setVerifier(verifier);
		} else if (super.restConfig.isDocumentationBasicAuthEnable()) {
			if (super.basicAuth == null)
				super.basicAuth = new ChallengeAuthenticator(getContext(), ChallengeScheme.HTTP_BASIC, Utils.indexOf("", 22 - 40));
			HTTPVerifierWowzaBasic verifier = new HTTPVerifierWowzaBasic();
			super.basicAuth.setVerifier(verifier);
		}
		return true;
	}

}
