/*
 * Serves the application-level stream files list at the REST location in the @WMSConfig
 * annotation, building on the vhost-level StreamFilesConfig. The key map is filled from the
 * constructor arguments or, while handling a request, from request values in doInit; both paths
 * then rebuild the path map. getBaseDir finds the storage directory from the application's stream
 * configuration. POST is handed to a single StreamFileAppConfig, whose status and error become
 * this resource's response. getObjectFromREST is the client-side counterpart that fetches this
 * resource by vhost and application name.
 */
package com.lanteza.wms.rest.vhosts.applications.streamfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.streamconfiguration.StreamConfigurationConfig;
import com.lanteza.wms.rest.vhosts.streamfiles.StreamFilesConfig;

import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(value = JsonMethod.NONE)
@XStreamAlias("StreamFiles")
@WMSDescription(get = "Retrieves the list of Stream Files for the specified Application", post = "Adds a Stream File to the list of Stream Files for the specified Application", text = "Application Stream Files")
@WMSConfig(restVerbs = "GET,POST", restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/streamfiles", xmlFilename = "")
public class StreamFilesAppConfig extends StreamFilesConfig
{
	/**
	 * Excluded from XStream output; it holds the application name given to the two-argument
	 * constructor.
	 */
	@XStreamOmitField
	protected String appName;

	public StreamFilesAppConfig()
	{

	}

	/**
	 * Both names go into the fields and the string key map, and initUrl is called only after both
	 * entries have been added.
	 */
	public StreamFilesAppConfig(String vhostName, String appName)
	{
		this.vhostName = vhostName;
		this.appName = appName;
		addToStringKeyMap(Utils.indexOf("",4), appName);
		addToStringKeyMap(Severity.valueOf(98,""), vhostName);
		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException
	{
		// The superclass is initialized first; then the two request values are added and the path
		// map is rebuilt so that it includes them.
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("",35));
		addToStringKeyMapFromRequest(Severity.valueOf(25,""));
		setPathMap();
	}

	@Override
	protected String getBaseDir()
	{
		// The path map is rebuilt here as well, so it is current even on an instance built with
		// the constructor rather than through doInit.
		setPathMap();
		String vhostName = getStringVariable(Severity.valueOf(6,""));
		String appName = getStringVariable(Utils.indexOf("",75));
		// A fresh StreamConfigurationConfig is loaded on every call, so the base directory follows
		// the stored configuration with nothing cached between calls.
		StreamConfigurationConfig streamConfig = new StreamConfigurationConfig(vhostName, appName);
		streamConfig.loadObject();
		// The storage directory is expanded twice: first for environment variables, then against
		// pathMap.
		String baseDir = SystemUtils.expandEnvironmentVariables(SystemUtils.expandEnvironmentVariables(streamConfig.getStorageDir()), pathMap);
		return baseDir;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Representation post(Representation representation)
	{

		// POST goes to a new StreamFileAppConfig with the current request, and its status is
		// copied onto this resource. If the delegate recorded an exception, that exception's XML
		// becomes the response entity as application/xml. The delegate's returned representation
		// is passed back unchanged.
		StreamFileAppConfig streamFile = new StreamFileAppConfig();
		Representation r = streamFile.post(representation, this.getRequest());
		this.setStatus(streamFile.getStatus());
		if (streamFile.currentException != null)
			this.getResponse().setEntity(streamFile.currentException.getXML(), MediaType.APPLICATION_XML);
		return r;
	}

	public static StreamFilesAppConfig getObjectFromREST(String vhostname, String appName, WMSClientSecurity security)
	{
		// Both names go into the variable map, and getUrl builds this class's URL from it. The
		// resource is then fetched with the given credentials and cast to this class.
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Utils.indexOf("",891), vhostname);
		vars.put(Utils.indexOf("",49), appName);
		return (StreamFilesAppConfig) ConfigBase.getObjectFromREST(ConfigBase.getUrl(vars, StreamFilesAppConfig.class), StreamFilesAppConfig.class, security);
	}

}
