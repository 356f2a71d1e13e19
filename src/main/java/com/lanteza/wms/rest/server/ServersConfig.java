/*
 * Lists servers through a GET-only REST resource and forwards POST requests to ServerConfig.
 * loadObject builds one ServerConfig, lets it load itself and appends it to the list, and that
 * list becomes the JSON and XML output. post creates a new ServerConfig for each request and lets
 * it handle the entity with the current request. It then copies the delegate's status, and any
 * error XML, onto this resource's response.
 */
package com.lanteza.wms.rest.server;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Server")
@WMSDescription(text = "Servers Configuration", get = "Retrieves the list of Servers")
@WMSConfig(restLocation = "/v2/servers", restVerbs = "GET", xmlFilename = "Server.xml")
public class ServersConfig extends ConfigBase {
	
	@JsonProperty("servers")
	@XStreamImplicit(itemFieldName="Servers")
	private List<ServerConfig> servers = new ArrayList<ServerConfig>();

	
	public ServersConfig()
	{
		super();
		initUrl();
	}

	public List<ServerConfig> getServers() {
		return servers;
	}

	public void setServers(List<ServerConfig> servers) {
		this.servers = servers;
	}

	@Override
	public boolean loadObject()
	{
		// The list is not cleared first, so each call adds another entry; the entry's own load
		// result is ignored and true is always returned.
		ServerConfig serverConfig = new ServerConfig();
		serverConfig.loadObject();
		servers.add(serverConfig);
		return true;
	}

	@Override
	public Representation post(Representation entity) {
		ServerConfig mc = new ServerConfig();
		Representation representation = mc.post(entity,getRequest());
		this.setStatus(mc.getStatus());
		// The response body is replaced by the exception's XML only when the delegate recorded an
		// exception; the delegate's representation is still returned.
		if (mc.currentException != null)
			getResponse().setEntity(mc.currentException.getXML(),MediaType.APPLICATION_XML);
		return representation;
	}

	public static ServersConfig getObjectFromREST(WMSClientSecurity clientSecurity) {
		return (ServersConfig)getObjectFromREST(getUrl(ServersConfig.class),ServersConfig.class,clientSecurity);
	}
	

}
