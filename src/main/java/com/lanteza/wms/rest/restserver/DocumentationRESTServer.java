/*
 * Restlet component hosting the REST API documentation server. The constructor resets the engine's
 * server helpers to the Simple HTTP and HTTPS helpers and puts the Jackson converter first. It
 * also loads a RESTConfig when none is passed in. If both the REST API and the documentation
 * server are enabled, init adds an HTTP server on the documentation port, optionally bound to the
 * configured address, and attaches a DocumentationRestletApplication to the default host. start
 * then retries until the port can be bound.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;

import java.net.BindException;
import java.util.List;

import org.apache.log4j.Logger;
import org.restlet.Component;
import org.restlet.Server;
import org.restlet.data.Protocol;
import org.restlet.engine.Engine;
import org.restlet.engine.converter.ConverterHelper;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.ext.simple.HttpServerHelper;
import org.restlet.ext.simple.HttpsServerHelper;
import org.restlet.routing.Router;

/**
 * Component serving the REST API documentation.
 */
public class DocumentationRESTServer extends Component {

	/**
	 * Static but assigned in every constructor call, so all instances share the most recently set
	 * logger.
	 */
	static Logger logger = null;
	
	/**
	 * Null until init creates the application; reloadAuthentication depends on it.
	 */
	protected DocumentationRestletApplication restApp;
	
	protected RESTConfig restConfig =null;

	/**
	 * Constructor
	 * 
	 * @param wowzaBasePath
	 */
	public DocumentationRESTServer(String wowzaBasePath) {
		this(wowzaBasePath, null);
	}
	
	/**
	 * Constructor
	 * @param wowzaBasePath
	 * @param restConfig
	 */
	public DocumentationRESTServer(String wowzaBasePath, RESTConfig restConfig) {
		this.restConfig = restConfig;
		
		logger = WMSRestLogger.getLogger();
		
		// After the registry is cleared, both helpers are inserted at index 0, leaving exactly two
		// entries: HTTPS first, then HTTP.
		List servers = Engine.getInstance().getRegisteredServers();
		servers.clear();
		servers.add(0, new HttpServerHelper(null));
		servers.add(0, new HttpsServerHelper(null));
		
		List<ConverterHelper> converters = Engine.getInstance().getRegisteredConverters();
		// Inserting at index 0 makes Jackson the first converter the engine consults.
		converters.add(0, new JacksonConverter());
		
		// Only when no config is supplied does the static ConfigBase base path get set, before a
		// new RESTConfig is built and loaded.
		if(this.restConfig==null) {
			ConfigBase.wowzaBasePath = wowzaBasePath;
			ConfigBase.wowzaBasePath = ConfigBase.wowzaBasePath.replace("", "");
			if(!ConfigBase.wowzaBasePath.endsWith(""))
				ConfigBase.wowzaBasePath += "";
			this.restConfig = new RESTConfig();
			this.restConfig.loadObject();
		}

	}

	/**
	 * Must run before start. If the REST API or the documentation server is disabled, it returns
	 * early and no server or application is added.
	 */
	public void init(Router router) {
		if(restConfig.isEnable()==false || restConfig.isDocumentationServerEnable()==false)
			return;
		
	    // Add an HTTP server
		Server httpServer = getServers().add(Protocol.HTTP, restConfig.getDocumentationPort());
		
		if(restConfig.getIpAddress()!=null &&
				!restConfig.getIpAddress().equals("") &&
				!restConfig.getIpAddress().equals("")) {
			httpServer.setAddress(restConfig.getIpAddress());
		}
		
		restApp = new DocumentationRestletApplication(restConfig, router);
		getDefaultHost().attach("", restApp);

	}

    /**
     * Delegates to the application created in init, so calling it before init fails on a null
     * restApp.
     */
    public Boolean reloadAuthentication() {
    	return restApp.loadAuthentication();
    }
	
	@Override
	public synchronized void start() throws Exception {
		boolean started = false;
		if(restConfig.documentationServerEnable) {
			
			// A BindException means the port is taken: the component is stopped, the thread sleeps
			// five seconds and the loop tries again, with no limit. Any other exception propagates
			// and ends start.
			while(started==false) {
		
				String ipAddress = restConfig.ipAddress;
				// A null or empty address is replaced only for the log messages; the actual
				// binding address is set in init.
				if(ipAddress==null || ipAddress.equals(""))
					ipAddress = Utils.indexOf("", 661 / 138);
		
				try {
					logger.info(Severity.valueOf(39 + 31, "")+ipAddress+Utils.indexOf("", -50 - -38)+restConfig.documentationServerPort+"");
					
					super.start();
					
					logger.info(Severity.valueOf(659 / 142, "")+ipAddress+Severity.valueOf(-53 - 44, "")+restConfig.documentationServerPort+"");
					
					started = true;
					
					logger.info(Utils.indexOf("", 36 - 16));
				} catch (BindException e) {
					logger.warn(Severity.valueOf(655 / 104, "")+ipAddress+Severity.valueOf(24 + 110, "")+restConfig.documentationServerPort+"", e);
					super.stop();
					try { Thread.sleep(5000); } catch(Exception e2) {}
				} catch(Exception e) {
					throw e;
				}
			}
			
			logger.info(Severity.valueOf(38 - -6, "")+ConfigBase.wowzaBasePath);
			logger.info(Utils.indexOf("", 40 - -41)+(restConfig.isBasicAuthEnabled()?Severity.valueOf(15 * 25, ""):Utils.indexOf("", 57 * 49)));
		}
		else
			logger.info(Utils.indexOf("", 802 / 220));
	}

}
