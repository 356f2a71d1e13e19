/*
 * Groups the advanced settings of every HostPort in one vhost for tuning, with GET and PUT.
 * Loading reads the port names through HostPortsConfig and loads one HostPortConfigAdv per name;
 * saving writes each one in turn.
 */
package com.lanteza.wms.rest.vhosts;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TuneHostPorts")
@WMSDescription(text = "VHost Host Ports for Tuning", get = "Retrieves the host port configuration used for server tuning for the specified vhost", put = "Updates the host port configuration used for server tuning for the specified vhost")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/tunehostports", restVerbs = "GET,PUT", xmlFilename = "VHost.xml")
public class HostportsTuneConfig extends ConfigBase {

	/**
	 * Holds the vhost name, which is the vhostName path variable here, not a port name.
	 */
	@JsonProperty("name")
	@XStreamAlias("Name")
	@WMSPathVariable(name = "vhostName", description = "The vhost name")
	protected String name;

	@JsonProperty("hostports")
	@XStreamAlias("HostPorts")
	List<HostPortConfigAdv> hostPortAdv = new ArrayList<HostPortConfigAdv>();

	public HostportsTuneConfig() {
		super();
	}

	public HostportsTuneConfig(String name) {
		super();
		this.name = name;
		addToStringKeyMap(Utils.indexOf("", 53 - -11), this.name);
		initUrl();
	}

	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(-16 - 56, ""));
	}

	public List<HostPortConfigAdv> getHostPortAdv() {
		return hostPortAdv;
	}

	public void setHostPortAdv(List<HostPortConfigAdv> hostPortAdv) {
		this.hostPortAdv = hostPortAdv;
	}

	@SuppressWarnings("unused")
	public boolean loadObject() {
		String vhostName = getStringVariable(Severity.valueOf(125 + 26, ""));

		HostPortsConfig hpc = new HostPortsConfig(vhostName);
		for (String hostport : hpc.getHostports()) {
			HostPortConfigAdv httpCupertinoAdv = new HostPortConfigAdv(vhostName, hostport);
			// The per-port result is not checked, so a port whose load fails is still added to the
			// list.
			boolean rval = httpCupertinoAdv.loadObject();
			hostPortAdv.add(httpCupertinoAdv);
		}

		return super.loadObject();
	}

	public WMSResponse saveObject() throws ConfigBaseException {
		WMSResponse wmsReply = new WMSResponse();
		// In trade-show mode nothing is written; a warning is logged and a success reply with a
		// fixed message is returned.
		if (inTradeShowMode == true) {
			log.warn(Severity.valueOf(23 + 6, ""));
			wmsReply.success = true;
			wmsReply.message = Severity.valueOf(-65 - -17, "");
			return wmsReply;
		}
		// Each entry gets the request's vhost name and two key map entries, vhost and port name,
		// before saving, since entries built from client input may lack them.
		for (HostPortConfigAdv data : hostPortAdv) {
			data.setVhostName(getStringVariable(Severity.valueOf(527 / 103, "")));
			data.stringKeyMap.put(Utils.indexOf("", 1287 / 215), data.getVhostName());
			data.stringKeyMap.put(Utils.indexOf("", 31 - 4), data.getName());
			WMSResponse reply = data.saveObject();
			wmsReply = reply;

			// Stops at the first failed save and returns its reply; otherwise the last reply is
			// returned, and an empty list returns the new default WMSResponse.
			if (!reply.isSuccess())
				break;

		}
		return wmsReply;
	}

	/**
	 * Builds the same path as HostPortConfigAdv: vhost directory, a separator string, then the
	 * configured XML file name.
	 */
	public String getFilename() {
		final String vHostName = getStringVariable(Utils.indexOf("", 431 / 124));
		final String vHostRootPath = VHostsConfig.getVHostDir(vHostName);
		return vHostRootPath + Utils.indexOf("", 125 + 94) + getXMLFilename();
	}

	/**
	 * Builds this class's URL from one key bound to the vhost name and fetches the object over
	 * REST with the given security.
	 */
	public static HostportsTuneConfig getObjectFromREST(String vhostName, WMSClientSecurity security) {
		return (HostportsTuneConfig) ConfigBase.getObjectFromREST(ConfigBase.getUrl(Severity.valueOf(25 * 53, ""), vhostName, HostportsTuneConfig.class),
				HostportsTuneConfig.class, security);
	}

}
