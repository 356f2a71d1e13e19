/*
 * Exposes the server transcoder's availability and license counts as a read-only REST resource.
 * Before either load path hands off to ConfigBase, loadTranscoderStatus copies the four values
 * from the ServerStatusConfig bound to the current thread. It does that only when a runtime class
 * lookup succeeds. Otherwise the fields keep their defaults, false and 0 on a new instance. exists
 * is fixed to true, so the resource is never reported missing.
 */
package com.lanteza.wms.rest.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.server.ServerStatusConfig;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Transcoder")
@WMSDescription(
		text="Server Transcoder",
		get="Retrieves the Transcoder information"
		)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/transcoder",
		restVerbs = "GET",
		xmlFilename = ""
		)
public class TranscoderConfig extends ConfigBase {
	
	/**
	 * Set only by loadTranscoderStatus, so this stays false unless the class lookup there
	 * succeeds.
	 */
	@JsonProperty("available")
	@XStreamAlias("Available")
	public boolean available;
	@JsonProperty("licensed")
	@XStreamAlias("Licensed")
	public boolean licensed;
	/**
	 * Total license count; licensesInUse below comes from the same status object in the same call,
	 * so the two describe one snapshot.
	 */
	@JsonProperty("licenses")
	@XStreamAlias("Licenses")
	public int licenses;
	@JsonProperty("licensesInUse")
	@XStreamAlias("LicensesInUse")
	public int licensesInUse;
	
	public TranscoderConfig()
	{
		initUrl();
	}
	
	public boolean isAvailable() {
		return available;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public int getLicenses() {
		return licenses;
	}

	public int getLicensesInUse() {
		return licensesInUse;
	}

	/**
	 * The transcoder is a server-wide singleton with no name in its path, so there is nothing to
	 * look up and existence is always reported.
	 */
	@Override
	public boolean exists()
	{
		return true;
	}

	@Override
	public boolean loadObject()
	{
		// Status must be copied into the fields before delegating; the base result is returned
		// unchanged.
		loadTranscoderStatus();
		return super.loadObject();
	}

	@Override
	public boolean loadXMLNode(Node node,String xmlFileName){
		
		// Same ordering as loadObject, so the XML load path also sees current status values.
		loadTranscoderStatus();
		
		return super.loadXMLNode(node, xmlFileName);
	}

	private void loadTranscoderStatus() {

		// A ClassNotFoundException from the probe below is swallowed, and no field is touched,
		// leaving earlier values in place.
		try {
			// status is only read when the transcoder classes are present
			Class.forName(Utils.indexOf("", 289));
			
			// Reads the status already attached to this thread rather than querying the server, so
			// its values are only as fresh as that object.
			ServerStatusConfig statusConfig = ServerStatusConfig.getThreadLocalObject();
			
			this.available = statusConfig.isTranscoderAvailable();
			this.licenses = statusConfig.getTranscoderLicenses();
			this.licensed = statusConfig.isTranscoderLicensed();
			this.licensesInUse = statusConfig.getTranscoderLicensesInUse();
			
		} catch (ClassNotFoundException e1) {
		}
	}
	
	public static TranscoderConfig getObjectFromREST(WMSClientSecurity clientSecurity)
	{
		TranscoderConfig transcoderConfig = null;
		transcoderConfig = (TranscoderConfig)getObjectFromREST(getUrl(TranscoderConfig.class), TranscoderConfig.class,clientSecurity);
		return transcoderConfig;
	}
}
