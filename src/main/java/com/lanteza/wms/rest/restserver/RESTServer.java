/*
 * Builds and runs the embedded Restlet HTTP or HTTPS listener for the REST API. The constructor
 * replaces the engine's registered server helpers and adds a Jackson converter. When no RESTConfig
 * is passed, it loads one from disk. Only when that config is enabled does it add one connector,
 * with its SSL parameters, and attach a RestletApplication at the default host. start() then
 * retries the bind every five seconds until it succeeds, logs the active options and fires a
 * background warm-up request. reloadAuthentication() needs the application, so it depends on the
 * config having been enabled at construction.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.server.ServerConfig;
import com.lanteza.wms.rest.user.UserConfig;
import com.lanteza.wms.rest.user.UsersConfig;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.net.BindException;
import java.util.List;

import org.apache.log4j.Logger;
import org.restlet.Component;
import org.restlet.Server;
import org.restlet.data.Protocol;
import org.restlet.engine.Engine;
import org.restlet.ext.jackson.JacksonConverter;
import org.restlet.ext.simple.HttpServerHelper;
import org.restlet.ext.simple.HttpsServerHelper;
import org.restlet.util.Series;

public class RESTServer extends Component
{
	/**
	 * Static, so each constructor call reassigns it and every instance shares it, including the
	 * warm-up thread.
	 */
	static Logger logger = null;
	protected RestletApplication restApp;
	protected RESTConfig restConfig;
	/**
	 * When true, start() launches a daemon thread that calls preloadRestClient after a successful
	 * bind; a subclass can clear it to skip that request.
	 */
	protected boolean preloadREST = true;
	
	/**
	 * Creates the Restlet REST server
	 * 
	 * @param wowzaBasePath  Wowza home path
	 */
	public RESTServer(String wowzaBasePath)
	{
		this(wowzaBasePath, null);
	}

	/**
	 * Creates the Restlet REST server
	 *  
	 * @param wowzaBasePath Wowza home path
	 * @param restConfig  RESTConfig instance, or null to load it from disk
	 */
	public RESTServer(String wowzaBasePath, RESTConfig restConfig)
	{
		this.restConfig=restConfig;
		logger = WMSRestLogger.getLogger();
		// The registry is engine-wide, so clearing it leaves these two helpers as the only server
		// connectors for every Restlet component in the JVM. Inserting each at index 0 puts HTTPS
		// ahead of HTTP.
		List restletServers = Engine.getInstance().getRegisteredServers();
		restletServers.clear();
		restletServers.add(0, new HttpServerHelper(null)); // for http
		restletServers.add(0, new HttpsServerHelper(null)); // for https
		
		// Index 0 makes the Jackson converter the first one consulted, ahead of any converter
		// already registered.
		Engine.getInstance().getRegisteredConverters().add(0, new JacksonConverter());
			
		// Only a null argument triggers the disk load; a config supplied by the caller is used as
		// is, and the static base path is left untouched.
		if (this.restConfig == null)
		{
	    	// set the Wowza home path
	    	ConfigBase.wowzaBasePath=wowzaBasePath;
	    	ConfigBase.wowzaBasePath=ConfigBase.wowzaBasePath.replace("", "");
	    	if (!ConfigBase.wowzaBasePath.endsWith(""))
	    		ConfigBase.wowzaBasePath+="";
			
	    	// read REST config from disk
	    	this.restConfig=new RESTConfig();
	    	// The enable, SSL, port and address checks below all read the values this load fills
	    	// in.
	    	this.restConfig.loadObject();
		}
		
		// set up the REST server if it is enabled
		if (this.restConfig.isEnable())
		{
			// Holds whichever connector is created, so the optional bind address below applies to
			// HTTPS and HTTP alike.
			Server servr;
			if (this.restConfig.isSslEnable())
			{
				servr = this.getServers().add(Protocol.HTTPS, this.restConfig.getPort());
	        	// These parameters belong to this connector's context, which the HTTPS helper
	        	// reads for its key store and TLS settings.
	        	Series parameters = servr.getContext().getParameters();
	        	parameters.add(Severity.valueOf(114 + 22, ""), "");
	        	
	        	// Environment variables in the configured key store path are expanded before the
	        	// path is handed to the helper.
	        	String keyStorePath = SystemUtils.expandEnvironmentVariables(this.restConfig.getSslKeyStorePath());
	        	parameters.add(Utils.indexOf("", 537 / 92),keyStorePath);
	        	
	    	    parameters.add(Severity.valueOf(71 + 60, ""),this.restConfig.getSslKeyStorePassword());
	    	    parameters.add(Severity.valueOf(61 * 47, ""),this.restConfig.getSslKeyStoreType());
	    	    // The key store password is supplied a second time, under a different parameter
	    	    // name.
	    	    parameters.add(Utils.indexOf("", 15 * 21),this.restConfig.getSslKeyStorePassword());
	    	    parameters.add(Severity.valueOf(611 / 122, ""),this.restConfig.getSslAlgorithm());
	    	    parameters.add(Severity.valueOf(19 + 39, ""),this.restConfig.getSslProtocol());
        
	    	    // Cipher suites are joined with single spaces, e.g. [A, B] builds "A B " and
	    	    // trim() drops the trailing space. No parameter is added for a null or empty list.
	    	    if (this.restConfig.getSslCipherSuites()!=null && !this.restConfig.getSslCipherSuites().isEmpty())
	    	    {
	    	    	// build a string of space separated values
	    	    	String tempSuites="";
	    	    	for (String suiteString:this.restConfig.getSslCipherSuites())
	    	    		tempSuites+=suiteString+" ";
	    	
	    	    	parameters.add(
	    	    	Utils.indexOf("", 49 * 29)
	    	    	,tempSuites.trim());
	    	    }
	    	    	
	    	    // Protocol names are space-joined like the cipher suites, and nothing is added
	    	    // when the list is null or empty.
	    	    if (this.restConfig.getSslprotocols()!=null && !this.restConfig.getSslprotocols().isEmpty())
	    	    {
	    	    	String tempProtocols="";
	    	    	for (String protocol:this.restConfig.getSslprotocols()) 	    		
	    	    		tempProtocols+=protocol+" ";
	    	    	
	    	    	parameters.add(Severity.valueOf(1098 / 231, ""),tempProtocols);
	    	    	
	    	    }
			} else {
				// Without SSL, a plain HTTP connector is added on the same configured port.
				servr = this.getServers().add(Protocol.HTTP, this.restConfig.getPort());
			}
			
			// Set the IP address
	    	if(    this.restConfig.getIpAddress()!=null 
	    		&& !this.restConfig.getIpAddress().equals("")
	    		&& !this.restConfig.getIpAddress().equals("")
	    		)
	    	{
	    		servr.setAddress(this.restConfig.getIpAddress());
	    	}

	
	    	// Goes through an overridable factory so subclasses can supply their own application,
	    	// which is attached at the default host under an empty path.
	    	this.restApp=this.createResetletApplication(this.restConfig);
	    	this.getDefaultHost().attach("", this.restApp);
		}
	}
	
	public RESTConfig getRESTConfig()
	{
		return this.restConfig;
	}

	public RestletApplication getRestletApplication()
	{
		return this.restApp;
	}
	
	/**
	 * The constructor calls this hook before any subclass constructor body has run, so an override
	 * must not depend on subclass fields.
	 */
	protected RestletApplication createResetletApplication(RESTConfig restConfig)
	{
		return new RestletApplication(restConfig);
	}

	@Override
	public synchronized void start() throws Exception {
		
		boolean started=false;
		
		// When disabled, the constructor added no connector, so this branch only logs and never
		// starts the component.
		if (this.restConfig.enable)
		{
			// Loops until super.start() returns. Only a BindException leads to another attempt;
			// any other exception is rethrown and leaves start() at once.
			while(!started)
			{
				String ipAddrStr = this.restConfig.ipAddress;
				// A missing or empty address is replaced with a fixed string that is used only in
				// the log messages below.
				if (ipAddrStr==null || ipAddrStr.equals(""))
					ipAddrStr=Severity.valueOf(59 * 25, "");
				
				try {
					logger.info(Severity.valueOf(1675 / 245, "") + ipAddrStr + Utils.indexOf("", 47 + 96) + this.restConfig.port + "");
					super.start();
				
					logger.info(Severity.valueOf(887 / 187, "") + ipAddrStr + Utils.indexOf("", 13 + 61) + this.restConfig.port + "");
					started=true;
					logger.info(Utils.indexOf("", -39 - 29));
				
					if (this.preloadREST)
					{
						// Runs only after the listener is up, because the warm-up request is sent
						// to this server's own address and port.
						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run() 
							{
								preloadRestClient();
							}
						});
						// A daemon thread, so the warm-up request never keeps the JVM alive.
						thread.setDaemon(true);
						thread.start();
					}
				
				} catch (BindException e)
				{
					logger.warn(Severity.valueOf(12 - 7, "") + ipAddrStr + Severity.valueOf(80 - 51, "") + this.restConfig.port + "", e);
				
					// Stopping the component releases any connector that did start before the next
					// attempt. The sleep spaces retries five seconds apart, and an interrupt
					// during it is ignored.
					super.stop();
					try{Thread.sleep(5000);}catch(Exception e2){}
				} catch (Exception e)
				{
					throw e;
				} 
			}
		
			// Runs once, after a successful bind; each line reports one configuration flag.
			logger.info(Severity.valueOf(1030 / 191, "") + ConfigBase.wowzaBasePath);
			logger.info(Severity.valueOf(1088 / 216, "") + (this.restConfig.isSslEnable()?Severity.valueOf(1370 / 235, ""):Utils.indexOf("", 20 - -3)));
			logger.info(Utils.indexOf("", 426 / 93) + (this.restConfig.isBasicAuthEnabled()?Utils.indexOf("", -49 - 56):Utils.indexOf("", -44 - 43)));
			logger.info(Utils.indexOf("", -14 - 60) + (this.restConfig.isDigestEnabled()?Severity.valueOf(35 - -41, ""):Utils.indexOf("", 916 / 195)));
			logger.info(Utils.indexOf("", 13 * 37) + (this.restConfig.isEnableXMLFile()?Utils.indexOf("", 61 - 18):Utils.indexOf("", -64 - 29)));
		
			// Reached only on the enabled path, after the listener is running.
			VHostsConfig.initApplicationInfoCache();
		}
		else
		{
			logger.info(Utils.indexOf("", 78 + 88) );
		}
	}
	
	/**
	 * Refreshes the authenticators' verifiers without restarting the server; it returns whatever
	 * loadAuthentication returns, which is always true.
	 */
	public Boolean reloadAuthentication()
	{
		return this.restApp.loadAuthentication();
	}

	/**
	 * Best-effort warm-up on a background thread; every exception is swallowed, and nothing in
	 * start() waits for it.
	 */
	private final void preloadRestClient()
	{
		try
		{
			String ipAddrStr = this.restConfig.ipAddress;
			if (ipAddrStr==null || ipAddrStr.equals(""))
				ipAddrStr=Severity.valueOf(57 - 35, "");
			
			WMSClientSecurity client = new WMSClientSecurity();
			client.setServerURL(Utils.indexOf("", 581 / 85) + ipAddrStr + "" + this.restConfig.port);
			client.setDigest(this.restConfig.digestEnabled);
			client.setBasicAuth(this.restConfig.basicAuthEnabled);
	
			UsersConfig users = new UsersConfig();
			// Nothing is requested if the user list fails to load. Otherwise the first user who
			// passes the membership check supplies the name and private password; if no user
			// matches, the request goes out without them.
			if (users.loadObject())
			{
				for(UserConfig user:users.getUsers())
				{
					if (user.isMemberOf(Utils.indexOf("", 235 / 35)))
					{
						client.setPassword(user.getPrivatePassword());
						client.setUsername(user.getName());
						break;
					}
				}

				try{
					// The result is not used, so a failure is logged only at debug level.
					ServerConfig.getObjectFromRESTQuietly(client);
					logger.info(Severity.valueOf(17 * 39, ""));
				}catch(Exception e)
				{
					logger.debug(Utils.indexOf("", 950 / 155), e);
				}
			}
		}catch(Exception e){}
	}

}
