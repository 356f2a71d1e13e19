/*
 * Handles a REST PUT that starts or stops a demo publisher stream inside one application instance.
 * put reads the vhost, application, instance and stream names from the request path and copies
 * them into a fresh instance stored as actionRedirectObject. It passes control to the base class
 * put only if that instance's loadObject succeeds. loadObject resolves the vhost, application and
 * instance and fetches the publisher listener and its server-wide publisher map from the server
 * properties. startStreamAction and stopStreamAction depend on that map and listener. Each action
 * re-resolves the instance, checks whether the stream is currently published, then finds the
 * configured DemoPublisher by vhost name, app-plus-instance key and destination stream name.
 */
package com.lanteza.wms.rest.restserver;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.application.WMSProperties;
import com.lanteza.wms.logging.WMSLoggerFactory;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher.DemoPublisher;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher.ServerPublisherMap;
import com.lanteza.wms.module.ServerListenerStreamDemoPublisher.VHostPublishersMap;
import com.lanteza.wms.rest.ActionBase;
import com.lanteza.wms.rest.WMSAction;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesListDecoder;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfigDecoder;
import com.lanteza.wms.server.IServer;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.publish.Publisher;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.restlet.data.ClientInfo;
import org.restlet.data.Status;
import org.restlet.representation.Representation;

@JsonAutoDetect(fieldVisibility = Visibility.NONE, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE, creatorVisibility = Visibility.NONE)
@JacksonXmlRootElement(localName = "RESTStreamDemoPublisher")
@WMSDescription(text = "REST Stream Demo Publisher Actions", get = "Control Stream Demo Publisher Streams")
@WMSAction(restLocation = "/v2/plugins/streamdemopublisher/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/stream/{streamName}/actions/{action}", restVerbs = "PUT", releaseBuild = 15942)
public class RESTStreamDemoPublisher extends ActionBase
{
	private static final String emptyString = "";
	private static final Class<RESTStreamDemoPublisher> selfClass;

	/**
	 * Publisher configurations from the listener, looked up by vhost name; null until loadObject
	 * succeeds, and both actions dereference it.
	 */
	private ServerPublisherMap serverPublishers = null;
	/**
	 * Listener that both actions call to start or shut down a publisher; set together with
	 * serverPublishers.
	 */
	private ServerListenerStreamDemoPublisher publisherListener = null;

	@JsonProperty("vhostName")
	@JacksonXmlProperty(localName = "vhostName", isAttribute = true)
	@WMSPathVariable(description = "The name of the current VHost the action will be performed on")
	protected String vhostName = null;

	@JsonProperty("appName")
	@JacksonXmlProperty(localName = "appName", isAttribute = true)
	@WMSPathVariable(description = "The application name needed for this REST call")
	protected String appName = null;

	@JsonProperty("instanceName")
	@JacksonXmlProperty(localName = "instanceName", isAttribute = true)
	@WMSPathVariable(description = "The application instance name needed for this REST call")
	protected String instanceName = null;

	@JsonProperty("streamName")
	@JacksonXmlProperty(localName = "streamName", isAttribute = true)
	@WMSPathVariable(description = "The stream name needed for this REST call")
	protected String streamName = null;

	/**
	 * Shared by loadObject and both actions, each of which overwrites it with the instance it
	 * resolves.
	 */
	protected IApplicationInstance applicationInstance = null;

	static
	{
		try
		{
			selfClass = RESTStreamDemoPublisher.class;
		}
		catch (DemoPublisherException e)
		{
			throw e;
		}
	}

	public RESTStreamDemoPublisher()
	{
	}

	/**
	 * Used by put to build the object that actually serves the request, carrying the names taken
	 * from the path.
	 */
	public RESTStreamDemoPublisher(String vhostName, String appName, String instanceName, String streamName)
	{
		this.vhostName = vhostName;
		this.appName = appName;
		this.instanceName = instanceName;
		this.streamName = streamName;
	}

	/**
	 * Returns true only when the vhost, the application and the publisher listener were all
	 * resolved. Each failure path sets a not-found status with a message and returns false.
	 */
	public boolean loadObject()
	{
		boolean result = false;
		IServer server = Server.getInstance();
		try
		{
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			IApplication application;
			try
			{
				// A null vhost makes this call throw, and the handler below the application block
				// reports that failure.
				application = vhost.getApplication(appName);
				try
				{
					// A failure here is logged and marked not-found but does not abort. Execution
					// continues to the property check, and applicationInstance keeps its previous
					// value.
					applicationInstance = application.getAppInstance(this.instanceName);
				}
				catch (Exception e)
				{
					String message = SourceDriverNamesListDecoder.decode("", 175);

					message += appName + "" + this.instanceName + SourceDriverNamesListDecoder.decode("", 148);

					WMSLoggerFactory.getLogger(selfClass).info(SourceDriverNamesListDecoder.decode("", 275) + message + SourceDriverNamesListDecoder.decode("", 98) + e.toString());
					setStatus(Status.CLIENT_ERROR_NOT_FOUND, message);
				}
				WMSProperties props = server.getProperties();
				// Without this server property the method answers not-found and returns false
				// before the listener is read.
				if (props.getProperty(SourceDriverNamesListDecoder.decode("", 4)) == null)
				{
					String message = SourceDriverNamesListDecoder.decode("", 32);
					setStatus(Status.CLIENT_ERROR_NOT_FOUND, message);
					return result;
				}
				// The listener object is read from the server properties and cast. Any exception
				// from this lookup or the cast lands in the catch below, which reports the
				// application as not found.
				this.publisherListener = (ServerListenerStreamDemoPublisher)server.getProperties().getProperty(SourceDriverNamesListDecoder.decode("", -13));
				this.serverPublishers = this.publisherListener.getServerPublisherMap();
			}
			catch (Exception e)
			{
				String message = SourceDriverNamesListDecoder.decode("", 1961) + appName + SourceDriverNamesListDecoder.decode("", 116);

				WMSLoggerFactory.getLogger(selfClass).info(SourceDriverNamesListDecoder.decode("", 3) + message);
				setStatus(Status.CLIENT_ERROR_NOT_FOUND, message);
				return result;
			}
		}
		catch (Exception e)
		{
			String message = SourceDriverNamesListDecoder.decode("", 1173) + vhostName + SourceDriverNamesListDecoder.decode("", 5);

			WMSLoggerFactory.getLogger(selfClass).info(SourceDriverNamesListDecoder.decode("", 2379) + message);
			setStatus(Status.CLIENT_ERROR_NOT_FOUND, message);
			return result;
		}
		return true;
	}

	@Override
	public Representation put(Representation entity)
	{
		// The authenticated user is copied onto the redirect object so the action runs with the
		// caller's identity.
		ClientInfo clientInfo = this.getRequest().getClientInfo();
		user = clientInfo.getUser();

		// Path variables from the route template on the class. streamName is taken as is and is
		// not URL-decoded below.
		vhostName = (String)this.getRequestAttributes().get(SourceDriverNamesListDecoder.decode("", 357));
		appName = (String)this.getRequestAttributes().get(SourceDriverNamesListDecoder.decode("", 377));
		instanceName = (String)this.getRequestAttributes().get(SourceDriverNamesListDecoder.decode("", 6));
		streamName = (String)this.getRequestAttributes().get(SourceDriverNamesListDecoder.decode("", -71));

		try
		{
			vhostName = java.net.URLDecoder.decode(vhostName, SourceDriverNamesListDecoder.decode("", 24));
			appName = java.net.URLDecoder.decode(appName, SourceDriverNamesListDecoder.decode("", 7));
			instanceName = java.net.URLDecoder.decode(instanceName, SourceDriverNamesListDecoder.decode("", 4));
		}
		catch (UnsupportedEncodingException e)
		{
			// On failure the error is logged and processing continues. Names decoded before the
			// failing call keep their decoded values, and the rest keep their raw path form.
			WMSLoggerFactory.getLogger(selfClass).error(SourceDriverNamesListDecoder.decode("", 1517), e);
		}

		RESTStreamDemoPublisher obj = new RESTStreamDemoPublisher(vhostName, appName, instanceName, streamName);
		actionRedirectObject = obj;

		((RESTStreamDemoPublisher)actionRedirectObject).setUser(user);
		// Set before loading so that a false result from loadObject leaves not-found on the
		// response while put returns null.
		this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);

		if (((RESTStreamDemoPublisher)actionRedirectObject).loadObject())
			return super.put(entity);

		return null;
	}
	
	/**
	 * Reports success only after a matching configured publisher has been shut down. Every other
	 * path returns the preset failure message with success false.
	 */
	public WMSResponse stopStreamAction(String streamName)
	{
		WMSResponse response = new WMSResponse();
		response.message = SourceDriverNamesListDecoder.decode("", 34) + this.streamName + SourceDriverNamesListDecoder.decode("", -13);
		response.success = false;

        // The vhost, application and instance are resolved again at call time rather than reusing
        // the objects from loadObject.
        IVHost vhost = VHostSingleton.getInstance(vhostName);
        IApplication application = null;
		try
		{
			application = vhost.getApplication(appName);
			applicationInstance = application.getAppInstance(instanceName);
		}
		catch (Exception e)
		{
			response.message = SourceDriverNamesListDecoder.decode("", 35) + this.streamName + SourceDriverNamesListDecoder.decode("", -33) + e.toString();
			return response;
		}
        boolean restStreamFound = false;
		// Scans every live publisher of the instance without stopping at the first hit. The
		// comparison ignores case, so a field value of "Demo" matches a stream named "demo".
		for(Object publisher : applicationInstance.getPublishers())
        {
        	IMediaStream stream = ((Publisher)publisher).getStream();
        	if(stream.getName().toLowerCase().equals(this.streamName.toLowerCase()))
        		restStreamFound = true;
        }
        // Stopping is attempted only when the stream is currently being published.
        if (!restStreamFound)
        {
			response.message = SourceDriverNamesListDecoder.decode("", 893) + this.streamName + SourceDriverNamesListDecoder.decode("", 55);
			return response;
        }
        		
		// Key under which the vhost map stores this instance's publisher configurations.
		String key = buildInstanceKey(application,applicationInstance);
		
		this.serverPublishers.keySet().iterator();

		// serverPublishers is non-null only if loadObject ran on this object. A vhost with no
		// entry leaves the failure response in place.
		VHostPublishersMap vhostPublishers = this.serverPublishers.get(vhost.getName());
		if (vhostPublishers == null)
			return response;

		List<DemoPublisher> streamPublishers = vhostPublishers.getPublishers(key);
		if (streamPublishers == null)
			return response;

		// Only the first configuration whose destination stream matches, ignoring case, is shut
		// down. Later duplicates are left untouched.
		for(DemoPublisher publisher : streamPublishers)
		{
			if (publisher.config.dstStream.toLowerCase().equals(this.streamName.toLowerCase()))
			{
				this.publisherListener.shutdownPublisher(publisher);
				response.message = SourceDriverNamesListDecoder.decode("", 34) + this.streamName;
				response.success = true;
				return response;
			}
		}
		return response;	

	}
	/**
	 * Mirrors stopStreamAction but with the opposite precondition. It starts the matching
	 * configured publisher only when no live publisher of that name exists yet.
	 */
	public WMSResponse startStreamAction(String streamName)
	{
		WMSResponse response = new WMSResponse();
		response.message = TranscoderOverlayDecodeAppConfigDecoder.decode(73, "") + this.streamName + TranscoderOverlayDecodeAppConfigDecoder.decode(1159, "");
		response.success = false;

		IVHost vhost = VHostSingleton.getInstance(vhostName);

        IApplication application = null;
		try
		{
			application = vhost.getApplication(appName);
			applicationInstance = application.getAppInstance(instanceName);
		}
		catch (Exception e)
		{
			response.message = TranscoderOverlayDecodeAppConfigDecoder.decode(171, "") + this.streamName + TranscoderOverlayDecodeAppConfigDecoder.decode(6, "") + e.toString();
			return response;
		}
        boolean restStreamFound = false;
		// Same case-insensitive scan as in stopStreamAction. Here a match means the stream is
		// already running.
		for(Object publisher : applicationInstance.getPublishers())
        {
        	IMediaStream stream = ((Publisher)publisher).getStream();
        	if(stream.getName().toLowerCase().equals(this.streamName.toLowerCase()))
        		restStreamFound = true;
        }
        // Refuses to start a second publisher for a stream that is already live.
        if (restStreamFound)
        {
			response.message = TranscoderOverlayDecodeAppConfigDecoder.decode(184, "") + this.streamName + TranscoderOverlayDecodeAppConfigDecoder.decode(1517, "");
			return response;
        }
        		

        String key = buildInstanceKey(application,applicationInstance);

        this.serverPublishers.keySet().iterator();

		VHostPublishersMap vhostPublishers = this.serverPublishers.get(vhost.getName());
		if (vhostPublishers == null)
			return response;

		// A null list means no publishers are configured for this application instance, so the
		// failure response is returned.
		List<DemoPublisher> streamPublishers = vhostPublishers.getPublishers(key);
		if (streamPublishers == null)
			return response;

		for(DemoPublisher publisher : streamPublishers)
		{
			if (publisher.config.dstStream.toLowerCase().equals(this.streamName.toLowerCase()))
			{
				// The resolved instance is passed so the listener starts the publisher inside that
				// application instance.
				this.publisherListener.startupPublisher(applicationInstance,publisher);
				response.message = TranscoderOverlayDecodeAppConfigDecoder.decode(185, "") + this.streamName;
				response.success = true;
				return response;
			}
		}
		return response;	

	}
	/**
	 * Builds the lookup key by joining the application name and the instance name with no
	 * separator. For example, "live" and "_definst_" give "live_definst_". It returns null only if
	 * the name calls throw DemoPublisherException.
	 */
	private final String buildInstanceKey(IApplication app, IApplicationInstance appinst) {
        String s;
        s = "";
        try
        {
        	s = app.getName()+""+appinst.getName();
        }
        catch (DemoPublisherException e)
        {
            return null;
        }
        return s;
    }

}
