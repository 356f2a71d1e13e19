/*
 * Binds the server's REST resource to Server.xml. Most fields carry a JSON name, an XStream alias
 * and an XPath into the file, and ConfigBase does the loading, validation and URL handling. The
 * two AutoValue fields have no XPath; loadObject fills them from the running server's tuning
 * handler before handing off to ConfigBase. getObjectFromRESTQuietly builds its own client
 * request, logs failures at debug level and returns null, rethrowing only an exact
 * ResourceException.
 */
package com.lanteza.wms.rest.server;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientResource;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.server.listeners.ServerListenersConfig;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.server.ServerTuningHandler;

import javax.validation.ConstraintValidatorContext;
import javax.validation.constraints.NotNull;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias(value = "Server")
@WMSDescription(text = "Server Configuration",
	get = "Retrieves the Server configuration",
	put = "Updates the Server configuration")
@WMSConfig(
	restLocation = "/v2/servers/{serverName}",
	restVerbs = "GET,PUT",
	xmlFilename = "Server.xml"
)
public class ServerConfig extends ConfigBase 
{
	@JsonProperty(value = "name")
	@XStreamAlias(value = "Name")
	@WMSXMLVariable(xpath="/Root/Server/Name/text()")	
	protected String name;

	@JsonProperty(value = "description")
	@XStreamAlias(value = "Description")
	@WMSXMLVariable(xpath="/Root/Server/Description/text()")	
	protected String description;

	@JsonProperty(value = "defaultStreamPrefix")
	@XStreamAlias(value = "DefaultStreamPrefix")
	@WMSXMLVariable(xpath="/Root/Server/Streams/DefaultStreamPrefix/text()")	
	protected String defaultStreamPrefix;

	/**
	 * The only bean-validation constraint declared in this class.
	 */
	@NotNull
	@JsonProperty(value = "ipAddress")
	@XStreamAlias(value = "IPAddress")
	@WMSXMLVariable(xpath="/Root/Server/CommandInterface/HostPort/IpAddress/text()")	
	protected String ipAddress;

	@JsonProperty(value = "port")
	@XStreamAlias(value = "Port")
	@WMSXMLVariable(xpath="/Root/Server/CommandInterface/HostPort/Port/text()")	
	protected int port;

	@JsonProperty(value = "handlerThreadPool")
	@XStreamAlias(value = "HandlerThreadPool")
	@WMSXMLVariable(xpath="/Root/Server/HandlerThreadPool/PoolSize/text()")
	protected String handlerThreadPool;

	/**
	 * Has no WMSXMLVariable binding, unlike handlerThreadPool; its value is set in loadObject.
	 */
	@JsonProperty(value = "handlerThreadPoolAutoValue")
	@XStreamAlias(value = "HandlerThreadPoolAutoValue")
    protected String handlerThreadPoolAutoValue;
	
	@JsonProperty(value = "transportThreadPool")
	@XStreamAlias(value = "TransportThreadPool")
	@WMSXMLVariable(xpath="/Root/Server/TransportThreadPool/PoolSize/text()")
	protected String transportThreadPool;

	@JsonProperty(value = "transportThreadPoolAutoValue")
	@XStreamAlias(value = "TransportThreadPoolAutoValue")
    protected String transportThreadPoolAutoValue;
	
	@JsonProperty(value = "rtpDataPortSharing")
	@XStreamAlias(value = "RTPDataPortSharing")
	@WMSXMLVariable(xpath="/Root/Server/RTP/DatagramPortSharing/text()")	
	protected boolean rtpDataPortSharing;
	
	@JsonProperty(value = "rtpDataPortSharingPort")
	@XStreamAlias(value = "RTPDataPortSharingPort")
	@WMSXMLVariable(xpath="/Root/Server/RTP/DatagramStartingPort/text()")	
	protected int rtpDataPortSharingPort;

	/**
	 * Created empty in the constructor, so it is non-null unless a setter or deserialization
	 * replaces it.
	 */
	@JsonProperty(value = "serverListeners")
	@XStreamAlias(value = "ServerListeners")
	protected ServerListenersConfig serverListeners;
	
	public ServerConfig()
	{
		super();
		
		serverListeners = new ServerListenersConfig();
	
		initUrl();
	}

	public String getName() 
	{
		return name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public String getDefaultStreamPrefix() 
	{
		return defaultStreamPrefix;
	}

	public void setDefaultStreamPrefix(String defaultStreamPrefix) 
	{
		this.defaultStreamPrefix = defaultStreamPrefix;
	}

	@Override
	public String getVersion() 
	{
		return version;
	}
	
	public int getPort() 
	{
		return port;
	}

	public void setPort(int port) 
	{
		this.port = port;
	}

	public String getIpAddress() 
	{
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) 
	{
		this.ipAddress = ipAddress;
	}

	public String getHandlerThreadPool() 
	{
		return handlerThreadPool;
	}

	public void setHandlerThreadPool(String handlerThreadPool) 
	{
		this.handlerThreadPool = handlerThreadPool;
	}

	public String getHandlerThreadPoolAutoValue() 
	{
		return handlerThreadPoolAutoValue;
	}

	public void setHandlerThreadPoolAutoValue(String handlerThreadPoolAutoValue) 
	{
		this.handlerThreadPoolAutoValue = handlerThreadPoolAutoValue;
	}

	public String getTransportThreadPool() 
	{
		return transportThreadPool;
	}

	public void setTransportThreadPool(String transportThreadPool) 
	{
		this.transportThreadPool = transportThreadPool;
	}

	public String getTransportThreadPoolAutoValue() 
	{
		return transportThreadPoolAutoValue;
	}

	public void setTransportThreadPoolAutoValue(String transportThreadPoolAutoValue) 
	{
		this.transportThreadPoolAutoValue = transportThreadPoolAutoValue;
	}

	public boolean isRtpDataPortSharing() 
	{
		return rtpDataPortSharing;
	}

	public void setRtpDataPortSharing(boolean rtpDataPortSharing) 
	{
		this.rtpDataPortSharing = rtpDataPortSharing;
	}

	public int getRtpDataPortSharingPort() 
	{
		return rtpDataPortSharingPort;
	}

	public void setRtpDataPortSharingPort(int rtpDataPortSharingPort) 
	{
		this.rtpDataPortSharingPort = rtpDataPortSharingPort;
	}

    public ServerListenersConfig getServerListeners()
    {
        return serverListeners;
    }

    public void setServerListeners(ServerListenersConfig serverListeners)
    {
        this.serverListeners = serverListeners;
    }
    
	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		return super.isValid(context);
	}

	@Override
	public boolean hasWarnings()
    {
		// Always reports no warnings, whatever the field values.
		return false;
    }

	@Override
    public boolean loadObject()
	{
		try
        {
            // Probes for a class named by Utils. If that class cannot be loaded, the tuning lookup
            // is skipped and the two auto values keep their current values (null on a new object),
            // but super.loadObject still runs.
            Class.forName(Utils.indexOf("", 110 - 15));
            ServerTuningHandler serverTuneHandler = Server.getInstance().getTuningHandler();
            // Concatenating with "" turns a suggested count of 8 into "8".
            handlerThreadPoolAutoValue = serverTuneHandler.getSuggestedServerHandlerThreadCount() + "";
            transportThreadPoolAutoValue = serverTuneHandler.getSuggestedServerTransportThreadCount() + "";
        }
        catch (ClassNotFoundException e)
        {
        }
		return super.loadObject();
	}

	
	public static ServerConfig getObjectFromREST(WMSClientSecurity sec) 
	{
		String url = getUrl(ServerConfig.class);
		return (ServerConfig) getObjectFromREST(url, ServerConfig.class, sec);
	}

	public static ServerConfig getObjectFromRESTQuietly(WMSClientSecurity sec) 
	{
		String url = getUrl(ServerConfig.class);
		Class<?> inst = ServerConfig.class;

		WMSClientResource clRes = null;
		ServerConfig result = null;
		
		int status = 0;
		
		// A URL that does not start with the Severity prefix is taken as relative and gets sec's
		// server URL in front, but only when sec and that URL are both set.
		if (!url.toLowerCase().startsWith(Severity.valueOf(386 / 61, "")) && sec != null && sec.getServerURL()!=null)
			url = sec.getServerURL() + url;
		
		try 
		{
			// A URL that already contains the Severity marker is used as is; otherwise
			// ConfigBase.defaultMediaType is appended after a separator.
			if (url.contains(Severity.valueOf(453 / 90, "")))
				clRes = new WMSClientResource(url, sec);
			else if (url.contains(""))
				clRes = new WMSClientResource(url + Severity.valueOf(106, "") + ConfigBase.defaultMediaType, sec);
			else
				clRes = new WMSClientResource(url + Severity.valueOf(1101 / 177, "") + ConfigBase.defaultMediaType, sec);
			
			result = (ServerConfig) getObject(clRes.get(), inst);
		}
		catch (Exception e) 
		{
	    	// The status is read before any rethrow so the log line can include it; it stays 0
	    	// when no client was made or no status came back.
	    	if (clRes != null && clRes.getStatus() != null)
	    		status = clRes.getStatus().getCode();

	    	// Only the exact class ResourceException is rethrown; subclasses and all other
	    	// exceptions are logged and swallowed, leaving result null.
	    	if (e.getClass().equals(ResourceException.class))
	    		throw ((ResourceException)e);

	    	String exceptionMessage = inst.getName() + Utils.indexOf("", 789 / 234) + url + Utils.indexOf("", 27 - -64);
	    	exceptionMessage += status;

	    	ConfigBase.logDebug(exceptionMessage);
		}
		

    	// Covers both a swallowed exception and a null result, so one failure can be logged twice:
    	// once in the catch and once here.
    	if (result == null)
    	{
	    	if (clRes != null && clRes.getStatus() != null)
	    		status = clRes.getStatus().getCode();

	    	String exceptionMessage = inst.getName() + Severity.valueOf(380 / 78, "") + url + Severity.valueOf(649, "");
	    	exceptionMessage += status;
	    	exceptionMessage += Utils.indexOf("", 78 + 92);
	    	
	    	ConfigBase.logDebug(exceptionMessage);
    	}

		return result;
	}

}
