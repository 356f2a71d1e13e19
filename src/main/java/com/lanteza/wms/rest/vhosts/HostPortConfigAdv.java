/*
 * Serves the advanced settings of one named HostPort inside one vhost, mapping each field to an
 * XPath under the matching HostPort element of the vhost's XML file. The vhost and port names go
 * into the key map, either from the constructor or from the request in doInit, and they fill the
 * {portname} placeholder in every XPath. loadObject first lets the base class read the XML, then
 * sets processorCountAutoValue from the server tuning handler according to the port type.
 * getDefaultConfigBaseAdv swaps in a fresh instance for two particular type values.
 */
package com.lanteza.wms.rest.vhosts;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.ConfigBaseAdv;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLAdvSetting;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.server.Server;
import com.lanteza.wms.server.ServerTuningHandler;

import java.util.HashMap;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("HostPortAdv")
@WMSDescription(text = "Server HostPort, Advanced settings", get = "Retrieves the advanced HostPort configuration for the specified vhost and port")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/hostports/{portname}/adv", restVerbs = "GET,PUT", xmlFilename = "VHost.xml")
public class HostPortConfigAdv extends ConfigBaseAdv {

	/**
	 * Kept out of XStream output; set by the two-argument constructor, by setVhostName, or from a
	 * request variable in getDefaultConfigBaseAdv.
	 */
	@XStreamOmitField
	protected String vhostName;

	/**
	 * Also bound to the {portname} path variable, so this value picks out the HostPort element
	 * that every XPath in this class reads.
	 */
	@JsonProperty("name")
	@XStreamAlias("Name")
	@WMSPathVariable(name = "portname", description = "The port name")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/Name/text()")
	protected String name;

	/**
	 * Hidden from the advanced-setting list but still read from XML; loadObject and
	 * getDefaultConfigBaseAdv branch on it, and both constructors seed it.
	 */
	@JsonProperty("type")
	@XStreamAlias("Type")
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "type", hidden = true)
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/Type/text()")
	protected String type;
	
	@JsonProperty("ipAddress")
	@XStreamAlias("IPAddress")
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "ipAddress", hidden = true)
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/IpAddress/text()")
	protected String IPAddress;

	@JsonProperty("port")
	@XStreamAlias("Port")
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "port", hidden = true)
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/Port/text()")
	protected String port;

	@JsonProperty("processorCount")
	@XStreamAlias("ProcessorCount")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/ProcessorCount/text()")
	protected String processorCount;

	/**
	 * Has no XPath, so it is never read from or written to the XML; only loadObject fills it, from
	 * the tuning handler, or 2 when no type matches.
	 */
	@JsonProperty("processorCountAutoValue")
	@XStreamAlias("ProcessorCountAutoValue")
	protected int processorCountAutoValue;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "reuseAddress")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/ReuseAddress/text()")
	protected boolean reuseAddress;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "receiveBufferSize")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/ReceiveBufferSize/text()")
	protected int receiveBufferSize;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "readBufferSize")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/ReadBufferSize/text()")
	protected int readBufferSize;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "sendBufferSize")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/SendBufferSize/text()")
	protected int sendBufferSize;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "keepAlive")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/KeepAlive/text()")
	protected boolean keepAlive;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "acceptorBackLog")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/AcceptorBackLog/text()")
	protected int acceptorBackLog;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "trafficClass")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/TrafficClass/text()", canRemove = true)
	protected int trafficClass;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "oobInline")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/OobInline/text()", canRemove = true)
	protected boolean oobInline;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "soLingerTime")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/SoLingerTime/text()", canRemove = true)
	protected int soLingerTime;

	@XStreamOmitField
	@WMSXMLAdvSetting(sectionName = "AdvHostPort", name = "tcpNoDelay")
	@WMSXMLVariable(xpath = "/Root/VHost/HostPortList/HostPort[Name='{portname}']/SocketConfiguration/TcpNoDelay/text()", canRemove = true)
	protected boolean tcpNoDelay;

	/**
	 * The no-argument form only seeds type; the names and key map come later, from the request in
	 * doInit.
	 */
	public HostPortConfigAdv() {
		super();
		type = Utils.indexOf("", 23 - 1);
	}

	/**
	 * The key map entries are added before initUrl, so whatever initUrl reads from that map
	 * already holds this port name and vhost name.
	 */
	public HostPortConfigAdv(String vhostName, String name) {
		super();
		type = Utils.indexOf("", 56 + 45);
		this.vhostName = vhostName;
		this.name = name;
		addFieldForKeyMap(Utils.indexOf("", 814 / 171), "");
		addToStringKeyMap(Severity.valueOf(386 / 127, ""), this.name);
		addToStringKeyMap(Utils.indexOf("", 30 - 1), vhostName);
		initUrl();
	}

	/**
	 * Copies two keys from the incoming request into the key map after the base setup, as the
	 * two-argument constructor does for objects built directly.
	 */
	protected void doInit() throws ResourceException {
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(902 / 207, ""));
		addToStringKeyMapFromRequest(Utils.indexOf("", 1379 / 245));
	}

	public String getVhostName() {
		return vhostName;
	}

	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	public void setIPAddress(String IPAddress) {
		this.IPAddress = IPAddress;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getProcessorCount() {
		return processorCount;
	}

	public void setProcessorCount(String processorCount) {
		this.processorCount = processorCount;
	}

	public int getProcessorCountAutoValue() {
		return this.processorCountAutoValue;
	}

	public void setProcessorCountAutoValue(int processorCountAutoValue) {
		this.processorCountAutoValue = processorCountAutoValue;
	}

	public boolean isReuseAddress() {
		return reuseAddress;
	}

	public void setReuseAddress(boolean reuseAddress) {
		this.reuseAddress = reuseAddress;
	}

	public int getReceiveBufferSize() {
		return receiveBufferSize;
	}

	public void setReceiveBufferSize(int receiveBufferSize) {
		this.receiveBufferSize = receiveBufferSize;
	}

	public int getReadBufferSize() {
		return readBufferSize;
	}

	public void setReadBufferSize(int readBufferSize) {
		this.readBufferSize = readBufferSize;
	}

	public int getSendBufferSize() {
		return sendBufferSize;
	}

	public void setSendBufferSize(int sendBufferSize) {
		this.sendBufferSize = sendBufferSize;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public int getTrafficClass() {
		return trafficClass;
	}

	public void setTrafficClass(int trafficClass) {
		this.trafficClass = trafficClass;
	}

	public boolean isOobInline() {
		return oobInline;
	}

	public void setOobInline(boolean oobInline) {
		this.oobInline = oobInline;
	}

	public int getSoLingerTime() {
		return soLingerTime;
	}

	public void setSoLingerTime(int soLingerTime) {
		this.soLingerTime = soLingerTime;
	}

	public boolean isTcpNoDelay() {
		return tcpNoDelay;
	}

	public void setTcpNoDelay(boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	/**
	 * Joins the vhost directory for the vhost name variable, a fixed separator string, and the XML
	 * file name from the class's configuration.
	 */
	public String getFilename() {
		final String vHostName = getStringVariable(Severity.valueOf(28 - 11, ""));
		final String vHostRootPath = VHostsConfig.getVHostDir(vHostName);
		return vHostRootPath + Severity.valueOf(22 - 54, "") + getXMLFilename();
	}

	/**
	 * Puts the vhost and port names into a map under two keys, turns that map into this class's
	 * REST URL, and fetches the object with the given security.
	 */
	public static HostPortConfigAdv getObjectFromREST(String vhostName, String portName, WMSClientSecurity security) {
		HashMap<String, String> map = new HashMap<>();
		map.put(Utils.indexOf("", 37 * 49), vhostName);
		map.put(Utils.indexOf("", 15 + 2), portName);
		return (HostPortConfigAdv) ConfigBase.getObjectFromREST(ConfigBase.getUrl(map, HostPortConfigAdv.class), HostPortConfigAdv.class,
				security);
	}

	public boolean hasWarnings() {
		return super.hasWarnings();
	}

	public boolean isValid(ConstraintValidatorContext context) {
		return super.isValid(context);
	}

	/**
	 * Starts from the base default, then for either of two type values replaces it with a new
	 * instance built for the current vhost and a fixed port name; any other type keeps the base
	 * default.
	 */
	protected ConfigBaseAdv getDefaultConfigBaseAdv() {
		ConfigBaseAdv defaultData = super.getDefaultConfigBaseAdv();
		vhostName = getStringVariable(Severity.valueOf(743 / 168, ""));
        if (type.equals(Severity.valueOf(1460 / 243, ""))) {
	    	defaultData = new HostPortConfigAdv(vhostName,Severity.valueOf(12 + 121, ""));
		} else if (type.equals(Severity.valueOf(33 * 39, ""))) {
	    	defaultData = new HostPortConfigAdv(vhostName,Severity.valueOf(33 - -28, ""));
		}
		return defaultData;
	}

	protected String getDefalutXMLFilename() {
		return Utils.indexOf("", 54 - -50);
	}

	/**
	 * Both branches compare the lower-cased type, so a stored type in any letter case still
	 * matches.
	 */
	@SuppressWarnings("unused")
	public boolean loadObject() {
		// The base load runs first, so type already holds the stored value when the branches below
		// read it.
		boolean rval = super.loadObject();
		try {
		    // If this class name cannot be found, the catch leaves processorCountAutoValue
		    // unchanged, with the value set before this call.
		    Class<?> hc = Class.forName(Severity.valueOf(19 * 51, ""));
            ServerTuningHandler tuningHandler = Server.getInstance().getTuningHandler();
            if (type.toLowerCase().equals(Severity.valueOf(1124 / 185, ""))) {
                processorCountAutoValue = tuningHandler.getSuggestedHostPortStreamingProcessorCount();
            } else if (type.toLowerCase().equals(Utils.indexOf("", 45 * 39))) {
                processorCountAutoValue = tuningHandler.getSuggestedHostPortAdminProcessorCount();
            } else {
                // For example, a type that matches neither key gets a suggested count of 2 with no
                // call to the tuning handler.
                processorCountAutoValue = 2;                
            }
		} catch(ClassNotFoundException e) {			
		}
		// Only the base load's result is returned; the auto-value step never changes it.
		return rval;
	}

	/**
	 * Saving is left to the base class; processorCountAutoValue has no XPath, so it is not stored.
	 */
	public WMSResponse saveObject() throws ConfigBaseException {
		return super.saveObject();
	}

}
