/*
 * Serves the server's listener list through GET and PUT. The list is bound to the ServerListeners
 * element, and each entry is keyed by its BaseClass under the name baseclass, which fills the
 * placeholder in ServerListenerConfig's XPath. loadObject numbers the loaded entries by position,
 * and saveObject sorts by those numbers before writing, so a changed order value decides where a
 * listener is saved. contains, remove and add match entries by base class through
 * ServerListenerConfig.equals.
 */
package com.lanteza.wms.rest.server.listeners;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("ServerListeners")
@WMSDescription(text = "Server Listeners", get = "Retrieves the list of server Listeners", put = "Updates the server Listeners list")
@WMSConfig(restLocation = "/v2/servers/{serverName}/listeners", restVerbs = "GET,PUT", xmlFilename = "Server.xml")
public class ServerListenersConfig extends ConfigBase {
	
	@JsonProperty("serverListeners")
	@XStreamImplicit(itemFieldName="ServerListener")
	@WMSXMLList(xpath="/Root/Server/ServerListeners",keyxpath="/ServerListener/BaseClass",keyName="baseclass")
	protected List<ServerListenerConfig> listenersList = new ArrayList<ServerListenerConfig>();
	
	public List<ServerListenerConfig> getListenersList() {
		return listenersList;
	}
	
	public void setListenersList(List<ServerListenerConfig> listenersList) {
		this.listenersList = listenersList;
	}
	
	public boolean contains(ServerListenerConfig config) {
		return listenersList.contains(config);
	}
	
	public boolean remove(ServerListenerConfig config) {
		return listenersList.remove(config);
	}
	
	/**
	 * Returns true without adding when an entry with the same base class is already present, so no
	 * duplicate is created; an entry whose baseClass is null never matches and is always appended.
	 */
	public boolean add(ServerListenerConfig config) {
		boolean rc = true;
		
		if(listenersList.contains(config))
			return rc;
		
		rc = listenersList.add(config);
		return rc;
	}
	
	
	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		boolean isValid = super.isValid(context);
		
		return isValid;
	}

	@Override
	public boolean hasWarnings() {
		boolean warnings = super.hasWarnings();
		
		
		return warnings;
	}
	
	@Override
	public boolean loadObject() {
		boolean rc = super.loadObject();
		
		
		// Order values follow the loaded sequence, so three listeners get 0, 1 and 2, and the sort
		// that follows leaves the list as it was loaded.
		int order = 0;
		for (ServerListenerConfig lc : listenersList) {
			lc.setOrder(order++);
		}
		Collections.sort(listenersList);
			
		
		return rc;
	}
	
	@Override
	public WMSResponse saveObject() throws ConfigBaseException {

		// Sorts by order before the base class writes the list, so entries with orders 2, 0 and 1
		// are saved as 0, 1, 2.
		Collections.sort(listenersList);
		
		return super.saveObject();
	}
	
	public static ServerListenersConfig getObjectFromREST(WMSClientSecurity clientSecurity) {
		return (ServerListenersConfig)getObjectFromREST(getUrl(ServerListenersConfig.class),ServerListenersConfig.class,clientSecurity);
	}
}
