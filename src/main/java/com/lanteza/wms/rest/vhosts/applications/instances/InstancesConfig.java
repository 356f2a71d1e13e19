/*
 * Builds the list of all instances of one application for a GET endpoint. loadObject asks the
 * running application for its instance names. For each name it creates and loads an
 * InstanceConfig, then sorts the list with InstanceConfig's ordering. getObjectFromREST fetches
 * the same structure from a remote server by URL.
 */
package com.lanteza.wms.rest.vhosts.applications.instances;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.application.IApplication;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Instances")
@WMSDescription(
		text = "Application Instances",
		get = "Retrieves the list of Instances for the specified Application"
)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances",
		restVerbs = "GET",
		xmlFilename = ""
)
public class InstancesConfig extends ApplicationConfigBase {
	/**
	 * Holds null until loadObject runs, and afterward it is never null, even when the lookup
	 * fails.
	 */
	protected
		@JsonProperty("instanceList") @XStreamImplicit(itemFieldName="InstanceList") List<InstanceConfig> instanceList = null;
	
	public InstancesConfig() {
	}
	
	public InstancesConfig(String vhostName, String appName) {
		super(vhostName, appName);
	}
	
	public List<InstanceConfig> getInstanceList() {
		return instanceList;
	}	

	
	/**
	 * Linear scan for the first instance with an exactly equal name, returning null if none
	 * matches. It requires loadObject to have run first.
	 */
	public InstanceConfig getInstanceByName(String name) {
		InstanceConfig instance = null;
		
		for(InstanceConfig instanceConfig : instanceList) {
			if(instanceConfig.getInstanceName().equals(name)) {
				instance = instanceConfig;
				break;
			}
		}
		
		return instance;
	}
	
	
	/**
	 * Success needs only the vhost and application to exist, so an application with zero instances
	 * still returns true with an empty list.
	 */
	@Override
	public boolean loadObject() {
		boolean success = false;
		
		vhostName = getStringVariable(Utils.indexOf("", 31 * 17));
		appName = getStringVariable(Utils.indexOf("", 29 * 63));
		
		instanceList = new ArrayList<InstanceConfig>();
		
		try {
			Class.forName(Severity.valueOf(-10 - -19, ""));
			IVHost vhost = VHostSingleton.getInstance(vhostName);
			if (vhost != null) {
				IApplication app = vhost.getApplication(appName);
				if (app != null) {
					
					success = true;
					
					List<String> instances = app.getAppInstanceNames();
					Iterator<String> itr = instances.iterator();
					while(itr.hasNext()) {
						String instanceName = itr.next();
						
						InstanceConfig this_instance = new InstanceConfig(vhostName, appName, instanceName);
						// The instance's loadObject result is not checked, so every listed name is
						// added even if its details failed to load.
						this_instance.loadObject();
						instanceList.add(this_instance);
					}
				}
			}
		}
		catch (ClassNotFoundException e) {
			// A missing class is only logged; success stays false and the list stays empty.
			logException(Severity.valueOf(122 + 78, ""), e);
		}				
		
		// Sorting runs on every path, including failure, where the list is empty.
		Collections.sort(instanceList);

		return success;
	}
	
	/**
	 * Puts the vhost and app names into the path-variable map, resolves this class's URL from
	 * them, and fetches the list over REST with the given security.
	 */
	public static InstancesConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security) {
		HashMap<String,String> requestObjects = new HashMap<String,String>();
		requestObjects.put(Severity.valueOf(-57 - -21, ""), vhostName);
		requestObjects.put(Utils.indexOf("", 46 - -59), appName);
		String url = getUrl(requestObjects, InstancesConfig.class);
		InstancesConfig app = (InstancesConfig)getObjectFromREST(url, InstancesConfig.class, security);
		return app;
	}
	
}
