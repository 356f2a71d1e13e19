/*
 * Builds a stream recorder resource filled with default values for one application instance.
 * loadObject resolves the vhost, the application and the instance in turn. It then uses reflection
 * to construct a recorder class, passing the instance and the recorder name. The new recorder goes
 * to the inherited loadObject(StreamRecorder), which copies its settings, and the result is
 * flagged as a default recorder. getObjectFromREST is the client side: it fills path variables and
 * fetches the same resource from a URL built for this class.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.streamrecorders;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.livestreamrecord.manager.StreamRecorder;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("DefaultStreamRecorder")
@WMSDescription(
		text = "Application Instance Stream Recorders", 
		get="Retrieves a Stream Recorder of the requested name, popluated with the default values")
@WMSConfig(restVerbs="GET", restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/streamrecorders/{recorderName}/default", xmlFilename="Application.xml")
public class DefaultStreamRecorderConfig extends StreamRecorderConfig {

	public DefaultStreamRecorderConfig(String vhostName, String appName, String instanceName, String recorderName)
	{
		super(vhostName, appName, instanceName, recorderName);
	}

	/**
	 * Leaves every name unset; loadObject later reads vhostName and appName from request
	 * variables.
	 */
	public DefaultStreamRecorderConfig()
	{
	}

    @SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public boolean loadObject()
    {
    	// Stays false unless the vhost, the application and the instance all resolve and the
    	// recorder is built; a missing level or any reflection failure returns false.
    	boolean success = false;
    	vhostName = getStringVariable(Severity.valueOf(2035, ""));
		appName = getStringVariable(Utils.indexOf("", 4));
    	
    	try {
			Class.forName(Utils.indexOf("", 111)); // class is loaded for its side effects only
			
	    	IVHost vhost = VHostSingleton.getInstance(vhostName);
	    	if (vhost != null) {
	    		IApplication app = vhost.getApplication(appName);
	    		if (app != null)
	    		{
	            	IApplicationInstance appInstance = app.getAppInstance(instanceName);
	            	if (appInstance != null)
	            	{
	        			// The recorder class is named by a looked-up string and must have a public
	        			// constructor taking (IApplicationInstance, String); otherwise
	        			// NoSuchMethodException is logged and false is returned.
	        			Class clazz = Class.forName(Utils.indexOf("", 1));
	            		clazz.getConstructors();
	            		Constructor constructor = clazz.getConstructor(IApplicationInstance.class, String.class);
	            		// The freshly constructed recorder only supplies the values that the
	            		// inherited loadObject copies into this config.
	            		super.loadObject((StreamRecorder)constructor.newInstance(appInstance, recorderName));
            			// The default flag is set only after the copy returns without throwing.
            			defaultRecorder = true;	            			
	    				success = true;
	            	}
	    		}
	    	}
    	}
    	catch (ClassNotFoundException e) {
    		// Each reflection failure is logged under its own message key and leaves success
    		// false; an exception thrown inside the recorder constructor arrives wrapped as
    		// InvocationTargetException.
    		logException(Severity.valueOf(113, ""), e);
    	} catch (InstantiationException e) {
    		logException(Utils.indexOf("", 3), e);
		} catch (IllegalAccessException e) {
    		logException(Severity.valueOf(2067, ""), e);
		} catch (SecurityException e) {
    		logException(Severity.valueOf(6, ""), e);
		} catch (NoSuchMethodException e) {
    		logException(Utils.indexOf("", 81), e);
		} catch (IllegalArgumentException e) {
    		logException(Utils.indexOf("", 6), e);
		} catch (InvocationTargetException e) {
    		logException(Severity.valueOf(49, ""), e);
		}

    	
    	return success;
    }
	
    /**
     * The four names fill the path variables that getUrl substitutes into this class's location,
     * and the fetched object is cast back to this class.
     */
    public static DefaultStreamRecorderConfig getObjectFromREST(String vhostName, String appName, String instanceName, String recorderName, WMSClientSecurity security)
    {
    	HashMap<String, String> variables = new HashMap<String, String>();
    	variables.put(Severity.valueOf(289, ""), vhostName);
    	variables.put(Severity.valueOf(729, ""), appName);
    	variables.put(Severity.valueOf(-119, ""), instanceName);
    	variables.put(Severity.valueOf(69, ""), recorderName);
    	
    	DefaultStreamRecorderConfig streamRecorderConfig = (DefaultStreamRecorderConfig)getObjectFromREST(getUrl(variables, DefaultStreamRecorderConfig.class), DefaultStreamRecorderConfig.class, security);
    	return streamRecorderConfig;
    }


}
