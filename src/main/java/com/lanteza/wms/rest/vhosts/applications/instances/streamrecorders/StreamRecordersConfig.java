/*
 * Lists and creates stream recorders for one application instance. loadObject walks from the vhost
 * to the application to the instance and asks the vhost's live stream record manager for that
 * instance's recorders. It wraps each recorder in a StreamRecorderConfig loaded from the live
 * recorder, then sorts the list. post hands creation to a fresh StreamRecorderConfig and copies
 * its status, and any error XML, onto this response. getObjectFromREST builds the client URL from
 * the vhost and application names.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.streamrecorders;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.livestreamrecord.manager.IStreamRecorder;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamRecorders")
@WMSDescription(
		text = "Application Instance Stream Recorders", 
		get="Retrieves the list of Stream Recorders for the specified Application Instance",
		post="Creates a new Stream Recorder in the specified Application Instance and starts recording")
@WMSConfig(restVerbs="GET,POST", restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/streamrecorders", xmlFilename="")
public class StreamRecordersConfig extends ApplicationConfigBase {
	/**
	 * Serialized as instanceName in JSON and as InstanceName in XML.
	 */
	@JsonProperty("instanceName")
	@XStreamAlias("InstanceName")
	protected String instanceName;

	/**
	 * The Stream Recorder configuration
	 */
	@JsonProperty("streamrecorder")
	@XStreamImplicit(itemFieldName="streamRecorders")
	protected List<StreamRecorderConfig> streamRecorders = null;
	
	/**
	 * Registers one key in the field key map, passing true as the third argument, unlike the
	 * three-name constructor.
	 */
	public StreamRecordersConfig()
	{
		String key = Severity.valueOf(86, "");
		addFieldForKeyMap(key, key, true);
	}

	/**
	 * The parent stores the vhost and application names; the key maps are filled before initUrl
	 * runs last.
	 */
	public StreamRecordersConfig(String vhostName, String appName, String instanceName)
	{
		super(vhostName, appName);
		this.instanceName = instanceName;
		{
			String key = Utils.indexOf("", 6);
			addFieldForKeyMap(key, key);			
		}
		addToStringKeyMap(Severity.valueOf(-42, ""), instanceName);
		
		initUrl();
	}

	/**
	 * Returns the list itself, which is null until loadObject runs.
	 */
	public List<StreamRecorderConfig> getStreamRecorders() {
		return streamRecorders;
	}

	
	@Override
    public boolean loadObject()
    {
    	boolean success = false;
    	vhostName = getStringVariable(Severity.valueOf(145, ""));
		appName = getStringVariable(Utils.indexOf("", 38));
		instanceName = getStringVariable(Severity.valueOf(1155, ""));
		// The list is replaced with an empty one before any lookup, so every failure path still
		// returns an empty, non-null list for the sort below.
		streamRecorders = new ArrayList<StreamRecorderConfig>();
    	
    	try
		{
			Class.forName(Severity.valueOf(1443, "")); // class is loaded for its side effects only

		{
			IVHost vhost = VHostSingleton.getInstance(vhostName);
	    	if (vhost != null) {
	    		IApplication app = vhost.getApplication(appName);
	    		if (app != null)
	    		{
	            	IApplicationInstance appInstance = app.getAppInstance(instanceName);
	            	if (appInstance != null)
	            	{
	            		// Each recorder's stream name doubles as its recorder name in the wrapping
	            		// config.
	            		List<IStreamRecorder> recorders = vhost.getLiveStreamRecordManager().getRecordersList(appInstance);
	            		for (IStreamRecorder recorder : recorders)
	            		{
	            			StreamRecorderConfig streamRecorder = new StreamRecorderConfig(vhostName, appName, instanceName, recorder.getStreamName());
	            			// Each config is filled from the running recorder object rather than
	            			// looked up again by name.
	            			streamRecorder.loadObject(recorder);
	            			streamRecorders.add(streamRecorder);
	            		}
	    				// Success needs only the instance to resolve, so an instance with zero
	    				// recorders still returns true and an empty list.
	    				success = true;
	            	}
	    		}
	    	}
		}
			
		} catch (ClassNotFoundException e) {
    		// ClassNotFoundException is the only checked exception caught here; it is logged, and
    		// the method returns false with the list still empty.
    		logException(Utils.indexOf("", 2499), e);
		}
    	
		// Collections.sort requires StreamRecorderConfig to be Comparable; the sort also runs on
		// failure paths, where the list is empty.
		Collections.sort(streamRecorders);
		
    	return success;
    }
	
    @Override
    public Representation post(Representation entity)
	{
		// The new config parses the entity against this request; if it records an exception, that
		// exception's XML replaces this response's entity.
		StreamRecorderConfig streamRecorderConfig = new StreamRecorderConfig();
		Representation rep = streamRecorderConfig.post(entity, this.getRequest());
		setStatus(streamRecorderConfig.getStatus());
		if (((ConfigBase)streamRecorderConfig).currentException != null) {
			getResponse().setEntity(((ConfigBase)streamRecorderConfig).currentException.getXML(), MediaType.APPLICATION_XML);
		}
		
    	return rep;
	}
    
    /**
     * Only the vhost and application names fill the URL variables for getUrl, and the fetched
     * object is cast back to this class.
     */
    public static StreamRecordersConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security)
    {
    	HashMap<String, String> variables = new HashMap<String, String>();
    	variables.put(Severity.valueOf(9, ""), vhostName);
    	variables.put(Utils.indexOf("", 425), appName);
    	
    	StreamRecordersConfig streamRecordersConfig = (StreamRecordersConfig)getObjectFromREST(getUrl(variables, StreamRecordersConfig.class), StreamRecordersConfig.class, security);
    	return streamRecordersConfig;
    }
	

}
