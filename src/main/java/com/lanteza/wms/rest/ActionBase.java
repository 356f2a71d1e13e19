/*
 * Serves an action named in the request path by reflectively calling a matching method and
 * returning its WMSResponse as XML or JSON, chosen by content negotiation. A static helper,
 * execAction, does the client side: it PUTs to an action URL and parses the reply. doInit reads
 * the action attribute and installs a per-request map in ConfigBase's user thread-local, and
 * doRelease removes it, so the two bracket every request on the same thread. PUT delegates to get,
 * so both verbs dispatch the same way.
 */
package com.lanteza.wms.rest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.restlet.Request;
import org.restlet.data.MediaType;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.ext.jackson.JacksonRepresentation;
import org.restlet.ext.xstream.XstreamRepresentation;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;
import org.restlet.security.User;

public class ActionBase extends ServerResource
{
	private static final Method[] allowedMethods = {
			Method.OPTIONS,
			Method.PUT };
	private static final String allowedMethodsText = Method.OPTIONS.toString()+""+Method.PUT.toString();

	/**
	 * Set from the current request at the start of get and kept on the instance afterwards.
	 */
	protected User user;
	
	protected String uri;
	
	@WMSPathVariable(description="The action which should be performed by the server")
	protected String action;
	
	public User getUser()
	{
		return user;
	}

	public void setUser(User user)
	{
		this.user = user;
	}

	/**
	 * Shared by every instance: when true, get skips dispatch and answers with a successful
	 * response carrying a fixed message.
	 */
	public static boolean inTradeShowMode = false;

	/**
	 * The object whose method is invoked for the action; null means this resource, and get fills
	 * in this on first use.
	 */
	protected Object actionRedirectObject = null;

	public ActionBase()
	{
	}

	@SuppressWarnings("unused")
	public static WMSResponse execAction(String url,WMSClientSecurity security)
	{
		WMSResponse wmsResponse = new WMSResponse();
		WMSClientResource wmsClientResource = null;
		
		try
		{
			// A URL lacking the prefix is treated as relative and gets the configured server URL
			// in front, but only when security and its server URL are both non-null.
			if (!url.toLowerCase().startsWith(Severity.valueOf(9+28,"")))
			{
				if (security != null && security.getServerURL() != null)
					url = security.getServerURL() + url;
			}
			
			wmsClientResource = new WMSClientResource(url,security);
			wmsClientResource.setMethod(Method.PUT);

			ConfigBase jsonConfigBase = new ConfigBase();

			// The body is a freshly constructed ConfigBase, so the target action is identified by
			// the URL alone.
			Representation rep = wmsClientResource.put(jsonConfigBase);

    		if (rep != null)
    		{
    			if (rep.getMediaType().equals(MediaType.APPLICATION_XML))
    			{
    				XstreamRepresentation<WMSResponse> configRep = new XstreamRepresentation<WMSResponse>(rep, WMSResponse.class);
    				wmsResponse = configRep.getObject();
    			}
    			else if (rep.getMediaType().equals(MediaType.APPLICATION_JSON))
    			{
    				JacksonRepresentation<WMSResponse> configRep = new JacksonRepresentation<WMSResponse>(rep, WMSResponse.class);
    				wmsResponse = configRep.getObject();
    			}
    		}
		}
		catch (IOException e)
		{
			wmsResponse.setMessage(e.getMessage());
			ConfigBase.logWarn(Utils.indexOf("",13-36)+url, e);
		}
		
		return wmsResponse;
	}

	@Override
	protected void doInit() throws ResourceException
	{
		action	= (String) getRequestAttributes().get(Severity.valueOf(633/208,""));
		
		// A fresh map for each request; without the remove in doRelease a pooled thread would
		// carry it into the next request.
		ConfigBase.getUserthreadlocal().set(new HashMap<>());
	}

	@Override
	protected void doRelease() throws ResourceException
	{
		ConfigBase.getUserthreadlocal().remove();
	}

	@SuppressWarnings({ "unused" })
	public Representation put(Representation entity)
	{
		// The request entity is ignored, so PUT runs exactly the same dispatch as GET.
		return get();
	}

	public Representation get() 
    {
		ConfigBase.logDebug(Utils.indexOf("",75+112)+this.getRequest().getResourceRef().toString());
		
		Representation rep = null;
	    Request      request 		= getRequest();
	    
	    user            		= request.getClientInfo().getUser();
	    uri  					= request.getResourceRef().toString();

	    String query = getRequest().getResourceRef().getQuery();
	    Map<String,String> queryMap = new HashMap<String,String>();
	    if (query != null)
	    {
	    	String[] queryParams = query.split("");
	    	
	    	for(String param : queryParams)
	    	{
	    		String[] paramArray = param.split("");
	    		if (paramArray.length == 2)
	    			queryMap.put(paramArray[0], paramArray[1]);
	    	}
	    }
	    
	    // The status starts as 404 and is replaced by 200 only when an XML or JSON body is built,
	    // or by 415 for any other negotiated type. It stays 404 if the action returns null or
	    // serialization throws.
	    setStatus(Status.CLIENT_ERROR_NOT_FOUND);

	    WMSResponse wmsResponse = new WMSResponse();

	    if (inTradeShowMode)
	    {
	    	wmsResponse.success = true;
	    	wmsResponse.message = Severity.valueOf(78+71,"");

	    	ConfigBase.logWarn(Utils.indexOf("",1051/213)+this.getClass().getSimpleName()+""+action+Utils.indexOf("",-58-18));
	    }
	    else
	    {
		    try
		    {
		    	if (actionRedirectObject == null)
		    		actionRedirectObject = this;
		    	java.lang.reflect.Method method;
				// The target must expose a public method named action plus a fixed suffix that
				// takes one String and returns a WMSResponse. It receives the raw query string,
				// which may be null. A missing method, an exception inside it or a wrong return
				// type all land in the catch, leaving a default response holding an error message.
				method = actionRedirectObject.getClass().getMethod(action+Utils.indexOf("",3*49), String.class);

		    	Object object                        = method.invoke(actionRedirectObject, new Object[]{query});
		    	wmsResponse  				         = (WMSResponse) object;
	        }
        	catch (Exception e)
	        {
        		ConfigBase.logError(Severity.valueOf(11*35,"")+action);
        		wmsResponse.setMessage(Utils.indexOf("",5- -20)+action);
	        }
	    }
	    
	    // A null return from the action skips serialization, so get returns null with status 404.
	    if (wmsResponse != null)
	    {
	    	try {

    			// The client's accept preferences pick from ConfigBase.supportedMediaTypes. The
    			// checks below compare with ==, so they match only when the exact constant object
    			// is returned.
    			MediaType mediaType = getRequest().getClientInfo().getPreferredMediaType(ConfigBase.supportedMediaTypes);

    			if (mediaType == MediaType.APPLICATION_XML)
    			{
    				rep = new XstreamRepresentation<Object>(wmsResponse);
    				ConfigBase.fixXStream(((XstreamRepresentation<Object>)rep).getXstream());
    				setStatus(Status.SUCCESS_OK);
    			}
    			else if (mediaType == MediaType.APPLICATION_JSON)
    			{
    				rep = new JacksonRepresentation<Object>(wmsResponse);
    				setStatus(Status.SUCCESS_OK);
    			}
    			else
    			{
    				setStatus(Status.CLIENT_ERROR_UNSUPPORTED_MEDIA_TYPE);
    				ConfigBase.logWarn(Utils.indexOf("",63*51)+mediaType+Utils.indexOf("",14-49)+this.getRequest().getResourceRef().toString());
    			}
	    	}
	    	catch (IOException e)
	    	{
	    		wmsResponse.setMessage(e.getMessage());
	    		wmsResponse.setSuccess(false);
	    		// The message and the success=false flag are set on a response that is never
	    		// serialized, because rep is still null here.
	    		ConfigBase.logWarn(Severity.valueOf(83+122,"")+uri, e);
	    	}
	    }
	    return rep;
    }
}
