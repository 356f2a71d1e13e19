/*
 * Restlet application that assembles the request chain for the REST API. createInboundRoot() first
 * prepares the authenticators through loadAuthentication(). It then fills apiAuthorizedRouter
 * either with one central-config resource or with every annotated class in packageNames. Those
 * classes are scanned from class-path directories or, failing that, from the jar holding
 * ConfigBase. A request passes outermost first through basic auth, digest auth, the IP whitelist,
 * the IP blacklist, the CORS filter and apiRouter; each optional layer is present only when
 * configured. apiRouter serves the diagnostic routes and otherwise hands off to the authorization
 * filter in front of apiAuthorizedRouter.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.util.StringUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.restlet.Application;
import org.restlet.Restlet;
import org.restlet.data.ChallengeScheme;
import org.restlet.ext.crypto.DigestAuthenticator;
import org.restlet.routing.Filter;
import org.restlet.routing.Router;
import org.restlet.security.ChallengeAuthenticator;

public class RestletApplication extends Application 
{
	protected Logger log = null;
	
    protected static final String digestRealm = "";
    /**
     * Server key argument of the DigestAuthenticator built in loadAuthentication.
     */
    protected static final String digestKey = "";

    /**
     * apiAuthorizedRouter holds the protected resources behind the authorization filter; apiRouter
     * is the outer router that also carries the diagnostic routes. Both stay null until
     * createInboundRoot runs.
     */
    protected Router apiAuthorizedRouter, apiRouter;
    /**
     * The constructor seeds one entry. Additions take effect only if made before
     * createInboundRoot, which is the only reader.
     */
    protected List<String> packageNames = new ArrayList<String>();
    /**
     * Created lazily by loadAuthentication and reused on later calls, so a reload swaps only the
     * verifier while the chain keeps pointing at the same filter object.
     */
    protected ChallengeAuthenticator basicAuth=null;
    protected DigestAuthenticator digest=null;
    RESTConfig restConfig;
		
	/**
	 * Sets nothing, so restConfig and log stay null on an instance built this way.
	 */
	public RestletApplication()
	{
		;
	}

	public RestletApplication(RESTConfig restConfig)
	{
		super();

		new WMSRestLogger();
		this.log=WMSRestLogger.getLogger();
		
		packageNames.add(Utils.indexOf("", 23 + 107));
		
		this.restConfig=restConfig;
		
		// make the REST log ONLY show warnings and above
		java.util.logging.Logger.getLogger(Severity.valueOf(68 + 23, "")).setLevel(Level.WARNING);
		
		// fully un-mute the REST logs if in debug
		if (restConfig.isDebugRestlet())
			java.util.logging.Logger.getLogger(Severity.valueOf(6 - -1, "")).setLevel(Level.ALL);

		this.setName(Utils.indexOf("", 462 / 145));
		this.setDescription(Utils.indexOf("", 1108 / 195));
		this.setOwner(Severity.valueOf(58 - -32, ""));
		this.setAuthor("");
		
		// Replaces the default status service, so error responses are rendered by
		// WowzaStatusService as an XML document.
		WowzaStatusService myStatusService = new WowzaStatusService();
		this.setStatusService(myStatusService);
	}

	/**
	 * Attaches new REST servlet classes. The servlet path is taken from the class's WMSConfig annotation.
	 * 
	 * @param servletClass  the Class for the servlet you are adding
	 * @return  true if the class has a WMSConfig annotation, false otherwise 
	 */
	public boolean addAuthorizedRESTAPI(Class servletClass) 
	{
		// apiAuthorizedRouter is created in createInboundRoot, so this must be called after the
		// inbound root exists. A class without the annotation is not attached, and false is
		// returned.
		boolean result = false;
	    WMSConfig annotation;
	    if ((annotation = (WMSConfig) servletClass.getAnnotation(WMSConfig.class)) != null)
	    {
	        apiAuthorizedRouter.attach(annotation.restLocation(), servletClass);
	        result=true;
	    }
			
		return result; 
	}
	
	/**
	 * Attaches new REST servlet classes. Specify the URL path for the servlet being added. 
	 * @param servletClass  the Class for the servlet you are adding
	 * @param newPath  the URL path for the servlet 
	 * @return  always true
	 */
	public boolean addAuthorizedRESTAPI(Class servletClass, String newPath)
	{
		boolean result = true;
	    // Attaches even when the class carries no annotation.
	    apiAuthorizedRouter.attach(newPath, servletClass);
	    return result;
	}
	
	/**
	 * Adds a package name to the list of packages to search when setting up authenticated REST resources
	 * @param packageName  the package name to add
	 */
	public void addPackageName(String packageName)
	{
		this.packageNames.add(packageName);
	}
	
	/**
	 * Creates the REST inbound root
	 * 
	 */
	public Restlet createInboundRoot() 
	{
		// A fresh router is created on each call, so routes added to an earlier router through
		// addAuthorizedRESTAPI are not carried over.
		apiAuthorizedRouter = new Router(getContext());
		
		// Must run before the chain is assembled below, because the digest and basic
		// authenticators it creates are wrapped around the root at the end.
		loadAuthentication();	
        // Matching mode 1 is Restlet's starts-with mode, so the XML view route also matches longer
        // paths beneath its template.
        if (this.restConfig.isEnableXMLFile())
            apiAuthorizedRouter.attach(Utils.indexOf("", 1185 / 204), XMLViewResource.class).getTemplate().setMatchingMode(1);
 		
    	// Central-config mode replaces package scanning entirely: only the one class loaded by
    	// name is routed, and a missing class is logged and leaves that route out.
    	if (this.restConfig.isCentralConfig())
    	{
    		log.warn(Severity.valueOf(13 + 125,""));
    		try
    		{
    			WMSConfig annotation;
    		    Class centralConfigClass = Class.forName(Severity.valueOf(97 - 70, ""));
    			if ((annotation = (WMSConfig) centralConfigClass.getAnnotation(WMSConfig.class)) != null)
    			{
    				apiAuthorizedRouter.attach(annotation.restLocation(), centralConfigClass);
    			}
    		}catch(ClassNotFoundException e)
    		{
    			log.warn(Utils.indexOf("", 336 / 91), e);
    		}
    	}
    	else
    	{
    		try
    		{
				int numRESTAPIs = 0;
				for(String packageName : this.packageNames)
				{
		    		
		    		List<String> classNames = new ArrayList<String>();
	    			// The class-path directory scan comes first; the jar scan below is only a
	    			// fallback, used when the directory scan finds no classes for the package.
	    			classNames = this.findPackageClassNames(packageName);
	    			
	    			if (classNames.size() == 0)
	    			{
	    		    	// A null code source gives no fallback location, so the package
	    		    	// contributes no classes.
	    		    	CodeSource codeSource = ConfigBase.class.getProtectionDomain().getCodeSource();
	    		    	if (codeSource != null)
	    		    		classNames = this.getClasseNames(packageName,codeSource.getLocation().getPath());
	    			}
    			
	    			for(String className : classNames)
					{
						// A listed class that cannot be loaded throws ClassNotFoundException,
						// which ends the whole loop, so the remaining classes and packages are not
						// routed.
						Class classHandle = Class.forName(className);
				        WMSConfig annotation;
				
				        // A class may carry both annotations and is then attached at both
				        // locations; an annotation with an empty restLocation is skipped.
				        if ((annotation = (WMSConfig) classHandle.getAnnotation(WMSConfig.class)) != null && !StringUtils.isEmpty(annotation.restLocation()))
				        {
				        	apiAuthorizedRouter.attach(annotation.restLocation(), classHandle);
				        } 

						WMSAction actionAnnotation;
						if ((actionAnnotation = (WMSAction) classHandle.getAnnotation(WMSAction.class)) != null && !StringUtils.isEmpty(actionAnnotation.restLocation()))
						{
							apiAuthorizedRouter.attach(actionAnnotation.restLocation(), classHandle);
						}
					}
	    			// Counts every class found, annotated or not, so the warning below fires only
	    			// when no package yields any class.
	    			numRESTAPIs += classNames.size();
				}
				if (numRESTAPIs == 0)
					log.warn(Severity.valueOf(57 * 15, ""));
    		} catch (ClassNotFoundException e)
			{
    			log.warn(Severity.valueOf(29 * 35, ""), e);
			}
    	}
		
        // The authorization filter guards only apiAuthorizedRouter; the diagnostic routes attached
        // to apiRouter do not pass through it.
        Filter inboundRoot = getAPIAuthorizationFilter();
        inboundRoot.setNext(apiAuthorizedRouter);
		
		apiRouter = new Router(getContext());

	    if (this.restConfig.isDiagnosticURLEnable())
	    {
	        apiRouter.attach("",RootResource.class);
	        apiRouter.attach(Severity.valueOf(37 * 43, ""), new Diag( getContext()) );
	    }
	    
        apiRouter.attach(inboundRoot);
        
        Filter corsFilter = addAPICORSHeaders();
        corsFilter.setNext(apiRouter);
        Restlet retRoot = corsFilter;
                
        // A filter is inserted only for a non-empty list, and a null list is treated like an empty
        // one.
        if (this.restConfig.getIpBlackList()!=null && !this.restConfig.getIpBlackList().isEmpty())
        {
            Restlet parentRoot = retRoot;
        	IPBlackListFilter blackFilter = new IPBlackListFilter( getContext());
        	for(String blockedIP : this.restConfig.getIpBlackList())
        		blackFilter.getBlockedAddresses().add(blockedIP);
        	blackFilter.setNext(parentRoot);
        	retRoot=blackFilter;
        }


        if (this.restConfig.getIpWhiteList()!=null && !this.restConfig.getIpWhiteList().isEmpty())
        {
            Restlet parentRoot = retRoot;
        	IPWhiteListFilter whiteFilter = new IPWhiteListFilter( getContext());
        	for(String allowedIP : this.restConfig.getIpWhiteList())
        		whiteFilter.getAllowedAddresses().add(allowedIP);
        	whiteFilter.setNext(parentRoot);
        	retRoot=whiteFilter;
        }
        
        // Relies on loadAuthentication, called at the top of this method, having created digest
        // under the same flag.
        if (this.restConfig.isDigestEnabled())
        {
            Restlet parentRoot = retRoot;

            digest.setNext(parentRoot);
            retRoot = digest;
        }
        
        if (this.restConfig.isBasicAuthEnabled())
        {
            Restlet parentRoot = retRoot;
            basicAuth.setNext(parentRoot);
            retRoot = basicAuth;
        }

        return retRoot;
	}
	
	public Router getApiAuthorizedRouter()
	{
		return this.apiAuthorizedRouter;
	}
	
	/**
	 * Overridable, so subclasses can substitute their own authorization filter; it is called once
	 * per createInboundRoot.
	 */
	protected Filter getAPIAuthorizationFilter()
	{
        return new APIAuthorizationFilter( getContext());
	}
	
	/**
	 * Overridable in the same way for the CORS filter that sits directly in front of apiRouter.
	 */
	protected Filter addAPICORSHeaders()
	{
        return new APICORSHeaders( getContext());
	}
	
	/**
	 * Reads the jar entry by entry and keeps names that start with the package prefix and end with
	 * the class-file suffix. Any failure, such as a missing jar, is logged, and the names
	 * collected so far are returned.
	 */
	public List<String> getClasseNames(String packageName, String jarPath) 
	{
		List<String> resources = new ArrayList<String>();
		String clientPackage = packageName.replaceAll(Utils.indexOf("", 34 + 95), "");

		try
		{
			JarInputStream jarFile = new JarInputStream( new FileInputStream(jarPath));
			JarEntry jarEntry;
			while (true) 
			{
				jarEntry = jarFile.getNextJarEntry();
				if (jarEntry == null)
					break;
				
				if ((jarEntry.getName().startsWith(clientPackage)) && (jarEntry.getName().endsWith(Utils.indexOf("", 17 * 39)))) 
				{
					String className = jarEntry.getName().replaceAll("", Utils.indexOf("", 60 - 47));
					// The suffix is removed by cutting the last six characters of the entry name.
					className = className.substring(0, className.length() - 6);
					resources.add(className);
				}
			}
			jarFile.close();
		} 
		catch (Exception e)
		{ 
                log.warn(Severity.valueOf(9 + 125, "") + clientPackage + Severity.valueOf(17 * 63, "") + jarPath, e);
		}
		return resources;
	}

	/**
	 * Finds the class names of a package on the context class path.
	 *
	 * @param packageName The base package
	 * @return The classes
	 */
	private final List<String> findPackageClassNames(String packageName)
	{
		// Each URL the class loader returns for the package path is treated as a file-system
		// directory. A URL that does not name an existing directory yields no classes there, which
		// leaves the caller to its jar fallback.
		List<String> classes = new ArrayList<String>();
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// Dots become slashes to form the resource path, e.g. a.b.c becomes a/b/c.
		String path = packageName.replace('.', '/');
		// Checked only when assertions are enabled with -ea.
		assert classLoader != null;
		try
		{
			Enumeration<URL> resources = classLoader.getResources(path);
			if (resources.hasMoreElements())
			{
				List<File> dirs = new ArrayList<File>();
				while (resources.hasMoreElements()) 
				{
					URL resource = resources.nextElement();
					dirs.add(new File(resource.getFile()));
				}
				for (File directory : dirs)
					classes.addAll(findDirectoryClassNames(directory, packageName));
			}
		} catch (IOException e)
		{
			log.warn(Severity.valueOf(1251 / 238, "") + packageName, e);
		} catch (ClassNotFoundException e)
		{
			log.warn(Severity.valueOf(99 - 90, "") + packageName, e);
		}
		return classes;
	}

	/**
	 * Finds the class names in a directory and its subdirectories.
	 * 
	 * @param directory The directory to start with
	 * @param packageName The package name of the directory
	 * @return The classes
	 * @throws ClassNotFoundException
	 */
	private static List<String> findDirectoryClassNames(File directory, String packageName) throws ClassNotFoundException
	{
		List<String> classes = new ArrayList<String>();
		// A missing directory yields an empty list rather than an error.
		if (!directory.exists())
		{
			return classes;
		}
		File[] files = directory.listFiles();
		for (File file : files)
		{
			if (file.isDirectory())
			{
				assert !file.getName().contains("");
				// Recursion extends the package name with each subdirectory's name, so nested
				// directories map to nested packages.
				classes.addAll(findDirectoryClassNames(file, packageName + "" + file.getName()));
			} else if (file.getName().endsWith(Severity.valueOf(4 + 39, "")))
			{
				// The class name is built from the package name, a dot, and the file name minus
				// its last six characters.
				classes.add(packageName + '.' + file.getName().substring(0, file.getName().length() - 6));
			}
		}
		return classes;
	}

	/**
	 * Configures at most one authenticator per call: digest takes precedence, and basic is set up
	 * only when digest is off. Existing authenticators are kept and given a new verifier, so
	 * calling this again refreshes the credential checks without rebuilding the filter chain.
	 */
	public Boolean loadAuthentication()
	{
        // load the protection
        if (this.restConfig.isDigestEnabled())
        {
        	if (this.digest==null)
        		this.digest = new DigestAuthenticator(null, Utils.indexOf("", 29 * 9), digestKey);
        	HTTPVerifierWowzaDigest verifier = new HTTPVerifierWowzaDigest(this.digest, null, null);
        	this.digest.setVerifier(verifier);
        }
        else if (this.restConfig.isBasicAuthEnabled())
        {
        	if (this.basicAuth==null)
        		this.basicAuth = new ChallengeAuthenticator(getContext(), ChallengeScheme.HTTP_BASIC, Severity.valueOf(-9 - -6, ""));
	        HTTPVerifierWowzaBasic basicVerifier = new HTTPVerifierWowzaBasic();
	        basicAuth.setVerifier(basicVerifier);
        }
        
        // Returns true whichever branch ran, including when neither scheme is enabled.
        return true;
	}
}
