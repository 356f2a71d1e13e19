/*
 * Holds the advanced settings of one virtual host, declared by its annotations as served at a REST
 * location with GET and PUT. Each setting field carries two annotations: one gives an XPath into
 * the VHost XML, and one gives a setting name and a section (NetConnections, HTTPTunnel,
 * Application, RTPDatagramIncoming, RTPDatagramOutgoing, SRTListener). The one-argument
 * constructor and doInit put string keys into a key map held by the base class, and getFilename
 * later reads a variable back to find the vhost directory. The hasWarnings, isValid and loadObject
 * overrides pass work to the base class but turn the package's own unchecked exception into false.
 * The static getObjectFromREST methods build a URL and hand the fetch to VHostConfig.
 */
package com.lanteza.wms.rest.vhosts;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.rest.ConfigBaseAdv;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLAdvSetting;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

import javax.validation.ConstraintValidatorContext;

import java.util.ArrayList;

import org.restlet.resource.ResourceException;

/**
 * Jackson auto-detection is turned off for fields, getters, setters, is-getters and creators, so
 * none of them is serialized by default. Which members Jackson reads is then left to whatever the
 * base class or the other annotations set up.
 */
@JacksonXmlRootElement(localName = "")
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
@WMSDescription(
		text = "Server VHost, Advanced settings", 
		get = "Retrieves the specified advanced VHost configuration",
		put = "Updates the specified advanced VHost configuration"
		)
@WMSConfig(xmlFilename="VHost.xml", restVerbs = "GET,PUT", releaseBuild = 15089, restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/adv")

public class VHostConfigAdv extends ConfigBaseAdv
{
    /**
     * Set only by the one-argument constructor, which also adds it to the base string key map; the
     * no-argument constructor leaves it null and adds no entry.
     */
    protected String vhostName;

    /**
     * One of only three fields whose setting annotation declares a default; this one is 250. The
     * others are trafficClass and unidentifiedSessionTimeout.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/IdleFrequency/text()")
    @WMSXMLAdvSetting(name = "idleFrequency", hasDefault = true, defaultInt = 250, sectionName = "NetConnections")
    protected int idleFrequency;
    
    /**
     * Fields from here through acceptorBackLog all map under NetConnections/SocketConfiguration in
     * the XML, but share the NetConnections section name with idleFrequency.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/ReceiveBufferSize/text()")
    @WMSXMLAdvSetting(name = "receiveBufferSize", sectionName = "NetConnections")
    protected int receiveBufferSize;

    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/ReadBufferSize/text()")
    @WMSXMLAdvSetting(name = "readBufferSize", sectionName = "NetConnections")
    protected int readBufferSize;

    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/SendBufferSize/text()")
    @WMSXMLAdvSetting(name = "sendBufferSize", sectionName = "NetConnections")
    protected int sendBufferSize;

    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/KeepAlive/text()")
    @WMSXMLAdvSetting(name = "keepAlive", sectionName = "NetConnections")
    protected boolean keepAlive;
    
    /**
     * This is the first field whose XPath binding sets canRemove. The flag is also set on
     * oobInline, soLingerTime, tcpNoDelay and acceptorBackLog, and on the multicast bind,
     * multicast interface and traffic-class fields of both RTP directions.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/TrafficClass/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "trafficClass", sectionName = "NetConnections", hasDefault = true, defaultInt = 1234567890)
    protected int trafficClass;

    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/OobInline/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "oobInline", sectionName = "NetConnections")
    protected boolean oobInline;
    
    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/SoLingerTime/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "soLingerTime", sectionName = "NetConnections")
    protected int soLingerTime;

    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/TcpNoDelay/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "tcpNoDelay", sectionName = "NetConnections")
    protected boolean tcpNoDelay;
    
    @WMSXMLVariable(xpath = "/Root/VHost/NetConnections/SocketConfiguration/AcceptorBackLog/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "acceptorBackLog", sectionName = "NetConnections")
    protected int acceptorBackLog;

    /**
     * The only field in the HTTPTunnel section.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/HTTPTunnel/KeepAliveTimeout/text()")
    @WMSXMLAdvSetting(name = "keepAliveTimeout", sectionName = "HTTPTunnel")
    protected int keepAliveTimeout;
    
    /**
     * Fields from here through unidentifiedSessionTimeout share the Application section and map
     * directly under VHost/Application.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/Application/ApplicationTimeout/text()")
    @WMSXMLAdvSetting(name = "applicationTimeout", sectionName = "Application")
    protected int applicationTimeout;

    @WMSXMLVariable(xpath = "/Root/VHost/Application/PingTimeout/text()")
    @WMSXMLAdvSetting(name = "pingTimeout", sectionName = "Application")
    protected int pingTimeout;
    
    @WMSXMLVariable(xpath = "/Root/VHost/Application/ValidationFrequency/text()")
    @WMSXMLAdvSetting(name = "validationFrequency", sectionName = "Application")
    protected int validationFrequency;
    
    
    @WMSXMLVariable(xpath = "/Root/VHost/Application/MaximumPendingWriteBytes/text()")
    @WMSXMLAdvSetting(name = "maximumPendingWriteBytes", sectionName = "Application")
    protected int maximumPendingWriteBytes;


    @WMSXMLVariable(xpath = "/Root/VHost/Application/MaximumSetBufferTime/text()")
    @WMSXMLAdvSetting(name = "maximumSetBufferTime", sectionName = "Application")
    protected int maximumSetBufferTime;
    
    /**
     * Declares a default of 30000 in its setting annotation. Unlike the other Application fields,
     * it has no getter or setter in this class.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/Application/UnidentifiedSessionTimeout/text()")
    @WMSXMLAdvSetting(name = "unidentifiedSessionTimeout", sectionName = "Application", hasDefault = true, defaultInt = 30000)
    protected int unidentifiedSessionTimeout;


    /**
     * The _in fields map under RTP/DatagramConfiguration/Incoming, and the _out fields below
     * mirror them one for one under Outgoing. Each pair differs only in suffix and section name,
     * so a change to one direction usually needs the same change to the other.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/ReuseAddress/text()")
    @WMSXMLAdvSetting(name = "reuseAddress_in", sectionName = "RTPDatagramIncoming")
    protected boolean reuseAddress_in;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/ReceiveBufferSize/text()")
    @WMSXMLAdvSetting(name = "receiveBufferSize_in", sectionName = "RTPDatagramIncoming")
    protected int receiveBufferSize_in;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/SendBufferSize/text()")
    @WMSXMLAdvSetting(name = "sendBufferSize_in", sectionName = "RTPDatagramIncoming")
    protected int sendBufferSize_in;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/MulticastTimeout/text()")
    @WMSXMLAdvSetting(name = "multicastTimeout_in", sectionName = "RTPDatagramIncoming")
    protected int multicastTimeout_in;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/DatagramMaximumPacketSize/text()")
    @WMSXMLAdvSetting(name = "datagramMaximumPacketSize_in", sectionName = "RTPDatagramIncoming")
    protected int datagramMaximumPacketSize_in;
    
    
    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/MulticastBindToAddress/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "multicastBindToAddress_in", sectionName = "RTPDatagramIncoming")
    protected boolean multicastBindToAddress_in;

    /**
     * Held as a String, unlike the other incoming datagram fields; null when no value has been
     * set.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/MulticastInterfaceAddress/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "multicastInterfaceAddress_in", sectionName = "RTPDatagramIncoming")
    protected String multicastInterfaceAddress_in;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Incoming/TrafficClass/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "trafficClass_in", sectionName = "RTPDatagramIncoming")
    protected int trafficClass_in;

    
    /**
     * First of the outgoing RTP datagram fields; same layout and flags as the incoming set above.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/ReuseAddress/text()")
    @WMSXMLAdvSetting(name = "reuseAddress_out", sectionName = "RTPDatagramOutgoing")
    protected boolean reuseAddress_out;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/ReceiveBufferSize/text()")
    @WMSXMLAdvSetting(name = "receiveBufferSize_out", sectionName = "RTPDatagramOutgoing")
    protected int receiveBufferSize_out;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/SendBufferSize/text()")
    @WMSXMLAdvSetting(name = "sendBufferSize_out", sectionName = "RTPDatagramOutgoing")
    protected int sendBufferSize_out;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/MulticastTimeout/text()")
    @WMSXMLAdvSetting(name = "multicastTimeout_out", sectionName = "RTPDatagramOutgoing")
    protected int multicastTimeout_out;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/DatagramMaximumPacketSize/text()")
    @WMSXMLAdvSetting(name = "datagramMaximumPacketSize_out", sectionName = "RTPDatagramOutgoing")
    protected int datagramMaximumPacketSize_out;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/MulticastBindToAddress/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "multicastBindToAddress_out", sectionName = "RTPDatagramOutgoing")
    protected boolean multicastBindToAddress_out;

    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/MulticastInterfaceAddress/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "multicastInterfaceAddress_out", sectionName = "RTPDatagramOutgoing")
    protected String multicastInterfaceAddress_out;
    
    @WMSXMLVariable(xpath = "/Root/VHost/RTP/DatagramConfiguration/Outgoing/TrafficClass/text()", canRemove = true)
    @WMSXMLAdvSetting(name = "trafficClass_out", sectionName = "RTPDatagramOutgoing")
    protected int trafficClass_out;
    
    /**
     * The SRTListener fields map to lower-camel element names under VHost/SRTListener. This class
     * gives them getters only, so it has no method to change them after loading.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtListenerBacklog/text()")
    @WMSXMLAdvSetting(name = "srtListenerBacklog", sectionName = "SRTListener")
    protected int srtListenerBacklog;

    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtKeyLength/text()")
    @WMSXMLAdvSetting(name = "srtKeyLength", sectionName = "SRTListener")
    protected int srtKeyLength;

    /**
     * Kept as a plain String and returned unchanged by getsrtPassPhrase.
     */
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtPassPhrase/text()")
    @WMSXMLAdvSetting(name = "srtPassPhrase", sectionName = "SRTListener")
    protected String srtPassPhrase;

    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtReceiveBufferSize/text()")
    @WMSXMLAdvSetting(name = "srtReceiveBufferSize", sectionName = "SRTListener")
    protected int srtReceiveBufferSize;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtReceiveBufferSizeUDP/text()")
    @WMSXMLAdvSetting(name = "srtReceiveBufferSizeUDP", sectionName = "SRTListener")
    protected int srtReceiveBufferSizeUDP;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtLatency/text()")
    @WMSXMLAdvSetting(name = "srtLatency", sectionName = "SRTListener")
    protected int srtLatency;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtTooLatePacketDrop/text()")
    @WMSXMLAdvSetting(name = "srtTooLatePacketDrop", sectionName = "SRTListener")
    protected boolean srtTooLatePacketDrop;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtSendNakReports/text()")
    @WMSXMLAdvSetting(name = "srtSendNakReports", sectionName = "SRTListener")
    protected boolean srtSendNakReports;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtTimestampBasedDeliveryMode/text()")
    @WMSXMLAdvSetting(name = "srtTimestampBasedDeliveryMode", sectionName = "SRTListener")
    protected boolean srtTimestampBasedDeliveryMode;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtMaximumSegmentSize/text()")
    @WMSXMLAdvSetting(name = "srtMaximumSegmentSize", sectionName = "SRTListener")
    protected int srtMaximumSegmentSize;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtFlightFlagSize/text()")
    @WMSXMLAdvSetting(name = "srtFlightFlagSize", sectionName = "SRTListener")
    protected int srtFlightFlagSize;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtMaximumBandwidth/text()")
    @WMSXMLAdvSetting(name = "srtMaximumBandwidth", sectionName = "SRTListener")
    protected int srtMaximumBandwidth;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtInputBandwidth/text()")
    @WMSXMLAdvSetting(name = "srtInputBandwidth", sectionName = "SRTListener")
    protected int srtInputBandwidth;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtOverheadBandwidth/text()")
    @WMSXMLAdvSetting(name = "srtOverheadBandwidth", sectionName = "SRTListener")
    protected int srtOverheadBandwidth;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtPacketLossTolerance/text()")
    @WMSXMLAdvSetting(name = "srtPacketLossTolerance", sectionName = "SRTListener")
    protected int srtPacketLossTolerance;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtTimesToPrintStats/text()")
    @WMSXMLAdvSetting(name = "srtTimesToPrintStats", sectionName = "SRTListener")
    protected int srtTimesToPrintStats;
    
    @WMSXMLVariable(xpath = "/Root/VHost/SRTListener/srtDebug/text()")
    @WMSXMLAdvSetting(name = "srtDebug", sectionName = "SRTListener")
    protected boolean srtDebug;


    /**
     * Leaves vhostName null and adds nothing to the key map, so any lookup that depends on the
     * vhost name key must be filled in some other way, such as from the request in doInit.
     */
    public VHostConfigAdv()
    {
    }

    /**
     * Records the vhost name both in the field and in the base class's string key map under a key
     * computed at runtime.
     */
    public VHostConfigAdv(String vhostName)
    {
        this.vhostName = vhostName;
        // The helper value feeds a remainder test below. If it returns 0, the % operator throws
        // ArithmeticException and the constructor fails.
        int key = SourceDriverNamesList$1.substring();
        // The ternary picks an empty string when key * 4 % key is 0, otherwise a string from a
        // helper call. The second argument, 955 / 185, is integer division and evaluates to 5.
        addToStringKeyMap(SourceDriverNamesList$1.substring(key * 4 % key == 0 ? ""
                : SourceDriverNamesList$1.substring("", 103), 955 / 185),
                vhostName);
    }

    /**
     * Runs the base setup first, then assigns pathsForUndocumentedProperties a fresh one-element
     * list. Any list the field held before this call is replaced, not extended.
     */
    protected void subConstructor(boolean handleXMLFile)
    {
        super.subConstructor(handleXMLFile);
        
		// A new list is made on each call, so calling subConstructor twice still leaves exactly
		// one entry.
		pathsForUndocumentedProperties = new ArrayList<String>();
        int key = SourceDriverNamesList$1.substring();
        // The single path string comes from helper calls. As in the constructor, 1060 / 206 is
        // integer division and gives 5, and a helper key of 0 would make the % throw
        // ArithmeticException.
        pathsForUndocumentedProperties.add(SourceDriverNamesList$1.substring(key * 3 % key == 0 ? ""
                : TranscoderOverlayDecodeAppConfig$1.startsWith(113, ""), 1060 / 206));
    }

	public int getApplicationTimeout()
    {
        return applicationTimeout;
    }

    public void setApplicationTimeout(int applicationTimeout)
    {
    	this.applicationTimeout = applicationTimeout;
    }

    public int getPingTimeout()
    {
        return pingTimeout;
    }

    public void setPingTimeout(int pingTimeout)
    {
    	this.pingTimeout = pingTimeout;
    }

    public int getValidationFrequency()
    {
        return validationFrequency;
    }

    public void setValidationFrequency(int validationFrequency)
    {
    	this.validationFrequency = validationFrequency;
    }

    public int getMaximumPendingWriteBytes()
    {
        return maximumPendingWriteBytes;
    }

    public void setMaximumPendingWriteBytes(int maximumPendingWriteBytes)
    {
    	this.maximumPendingWriteBytes = maximumPendingWriteBytes;
    }

    public int getMaximumSetBufferTime()
    {
        return maximumSetBufferTime;
    }

    public void setMaximumSetBufferTime(int maximumSetBufferTime)
    {
    	this.maximumSetBufferTime = maximumSetBufferTime;
    }
    
    public int getIdleFrequency()
    {
        return idleFrequency;
    }

    public void setIdleFrequency(int idleFrequency)
    {
        this.idleFrequency = idleFrequency;
    }

    public int getReceiveBufferSize()
    {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(int receiveBufferSize)
    {
        this.receiveBufferSize = receiveBufferSize;
    }

    public int getReadBufferSize()
    {
        return readBufferSize;
    }

    public void setReadBufferSize(int readBufferSize)
    {
        this.readBufferSize = readBufferSize;
    }

    public int getSendBufferSize()
    {
        return sendBufferSize;
    }

    public void setSendBufferSize(int sendBufferSize)
    {
        this.sendBufferSize = sendBufferSize;
    }

    public boolean isKeepAlive()
    {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    public int getTrafficClass()
    {
        return trafficClass;
    }

    public void setTrafficClass(int trafficClass)
    {
        this.trafficClass = trafficClass;
    }

    public boolean isOobInline()
    {
        return oobInline;
    }

    public void setOobInline(boolean oobInline)
    {
        this.oobInline = oobInline;
    }

    public int getSoLingerTime()
    {
        return soLingerTime;
    }

    public void setSoLingerTime(int soLingerTime)
    {
        this.soLingerTime = soLingerTime;
    }

    public boolean isTcpNoDelay()
    {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(boolean tcpNoDelay)
    {
        this.tcpNoDelay = tcpNoDelay;
    }

    public int getAcceptorBackLog()
    {
        return acceptorBackLog;
    }

    public void setAcceptorBackLog(int acceptorBackLog)
    {
        this.acceptorBackLog = acceptorBackLog;
    }

    public int getKeepAliveTimeout()
    {
        return keepAliveTimeout;
    }

    public void setKeepAliveTimeout(int keepAliveTimeout)
    {
        this.keepAliveTimeout = keepAliveTimeout;
    }

    public boolean isReuseAddress_in()
    {
        return reuseAddress_in;
    }

    public void setReuseAddress_in(boolean reuseAddress_in)
    {
        this.reuseAddress_in = reuseAddress_in;
    }

    public int getReceiveBufferSize_in()
    {
        return receiveBufferSize_in;
    }

    public void setReceiveBufferSize_in(int receiveBufferSize_in)
    {
        this.receiveBufferSize_in = receiveBufferSize_in;
    }

    public int getSendBufferSize_in()
    {
        return sendBufferSize_in;
    }

    public void setSendBufferSize_in(int sendBufferSize_in)
    {
        this.sendBufferSize_in = sendBufferSize_in;
    }

    public boolean isMulticastBindToAddress_in()
    {
        return multicastBindToAddress_in;
    }

    public void setMulticastBindToAddress_in(boolean multicastBindToAddress_in)
    {
        this.multicastBindToAddress_in = multicastBindToAddress_in;
    }

    public String getMulticastInterfaceAddress_in()
    {
        return multicastInterfaceAddress_in;
    }

    public void setMulticastInterfaceAddress_in(String multicastInterfaceAddress_in)
    {
        this.multicastInterfaceAddress_in = multicastInterfaceAddress_in;
    }

    public int getTrafficClass_in()
    {
        return trafficClass_in;
    }

    public void setTrafficClass_in(int trafficClass_in)
    {
        this.trafficClass_in = trafficClass_in;
    }

    /**
     * Returns the incoming multicast timeout as an int, read straight from the field.
     */
    public int isMulticastTimeout_in()
    {
        return multicastTimeout_in;
    }

    public void setMulticastTimeout_in(int multicastTimeout_in)
    {
        this.multicastTimeout_in = multicastTimeout_in;
    }

    public int getDatagramMaximumPacketSize_in()
    {
        return datagramMaximumPacketSize_in;
    }

    public void setDatagramMaximumPacketSize_in(int datagramMaximumPacketSize_in)
    {
        this.datagramMaximumPacketSize_in = datagramMaximumPacketSize_in;
    }

    public boolean isReuseAddress_out()
    {
        return reuseAddress_out;
    }

    public void setReuseAddress_out(boolean reuseAddress_out)
    {
        this.reuseAddress_out = reuseAddress_out;
    }

    public int getReceiveBufferSize_out()
    {
        return receiveBufferSize_out;
    }

    public void setReceiveBufferSize_out(int receiveBufferSize_out)
    {
        this.receiveBufferSize_out = receiveBufferSize_out;
    }

    public int getSendBufferSize_out()
    {
        return sendBufferSize_out;
    }

    public void setSendBufferSize_out(int sendBufferSize_out)
    {
        this.sendBufferSize_out = sendBufferSize_out;
    }

    public boolean isMulticastBindToAddress_out()
    {
        return multicastBindToAddress_out;
    }

    public void setMulticastBindToAddress_out(boolean multicastBindToAddress_out)
    {
        this.multicastBindToAddress_out = multicastBindToAddress_out;
    }

    public String getMulticastInterfaceAddress_out()
    {
        return multicastInterfaceAddress_out;
    }

    public void setMulticastInterfaceAddress_out(String multicastInterfaceAddress_out)
    {
        this.multicastInterfaceAddress_out = multicastInterfaceAddress_out;
    }

    public int getTrafficClass_out()
    {
        return trafficClass_out;
    }

    public void setTrafficClass_out(int trafficClass_out)
    {
        this.trafficClass_out = trafficClass_out;
    }

    /**
     * Returns the outgoing multicast timeout as an int, read straight from the field.
     */
    public int isMulticastTimeout_out()
    {
        return multicastTimeout_out;
    }

    public void setMulticastTimeout_out(int multicastTimeout_out)
    {
        this.multicastTimeout_out = multicastTimeout_out;
    }

    public int getDatagramMaximumPacketSize_out()
    {
        return datagramMaximumPacketSize_out;
    }

    public void setDatagramMaximumPacketSize_out(int datagramMaximumPacketSize_out)
    {
        this.datagramMaximumPacketSize_out = datagramMaximumPacketSize_out;
    }

    
    /**
     * Plain getter. No SRT field has a setter in this class.
     */
    public int getsrtListenerBacklog()
    {
    	return srtListenerBacklog;
    }
    
    public int getsrtKeyLength()
    {
    	return srtKeyLength;
    }
    
    public String getsrtPassPhrase()
    {
    	return srtPassPhrase;
    }

    public int getsrtReceiveBufferSize()
    {
    	return srtReceiveBufferSize;
    }
    
    public int getsrtReceiveBufferSizeUDP()
    {
    	return srtReceiveBufferSizeUDP;
    }

    public int getsrtLatency()
    {
    	return srtLatency;
    }
    
    public boolean getsrtTooLatePacketDrop()
    {
    	return srtTooLatePacketDrop;
    }

    public boolean getsrtSendNakReports()
    {
    	return srtSendNakReports;
    }

    public boolean getsrtTimestampBasedDeliveryMode()
    {
    	return srtTimestampBasedDeliveryMode;
    }

	public int getsrtMaximumSegmentSize()
	{
		return srtMaximumSegmentSize;
	}
	
	public int getsrtFlightFlagSize()
	{
		return srtFlightFlagSize;
	}
	
	public int getsrtMaximumBandwidth()
	{
		return srtMaximumBandwidth;
	}
	
	public int getsrtInputBandwidth()
	{
		return srtInputBandwidth;
	}
	
	public int getsrtOverheadBandwidth()
	{
		return srtOverheadBandwidth;
	}
	
	public int getsrtPacketLossTolerance()
	{
		return srtPacketLossTolerance;
	}
	
	public int getsrtTimesToPrintStats()
	{
		return srtTimesToPrintStats;
	}
	
	public boolean getsrtDebug()
	{
		return srtDebug;
	}

    /**
     * Lets the base class initialize the resource first, then adds one more entry to the string
     * key map, taken from the incoming request. The call order matters because the key map is
     * filled in by the base step before this line adds to it.
     */
    protected void doInit() throws ResourceException
    {
    	super.doInit();
    	
    	// This helper value is used only in the remainder test below. A value of 0 would throw
    	// ArithmeticException before any entry is added.
    	int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
    	// The first argument, 412 / 134, is integer division and evaluates to 3. The name passed
    	// in is produced by the helper call, not written here.
    	addToStringKeyMapFromRequest(TranscoderOverlayDecodeAppConfig$1.startsWith(412 / 134,
    			key * 3 % key == 0 ? ""
    			: SourceDriverNamesList$1.substring("", 38)));
    }
    
    /**
     * Builds the path of the XML file for this vhost, or returns null when either the vhost
     * directory or the XML file name cannot be found. It reads a string variable by a computed
     * key, resolves it to a directory through VHostsConfig.getVHostDir, and joins the parts.
     */
    public String getFilename()
    {
        String filename = null;
        int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
        // Reads a value that an earlier step, such as the constructor or doInit, is expected to
        // have put into the key map. If it is absent, what comes back depends on getStringVariable
        // and VHostsConfig.getVHostDir. Here 424 / 125 is integer division giving 3.
        String vhostDir = getStringVariable(TranscoderOverlayDecodeAppConfig$1.startsWith(424 / 125,
                key * 2 % key == 0 ? ""
                : SourceDriverNamesList$1.substring("", 31)));
        vhostDir = VHostsConfig.getVHostDir(vhostDir);
    	String xmlfile = this.getXMLFilename();
    	// Both parts must be non-null; otherwise filename keeps its initial null, and callers must
    	// handle a null result.
    	if (vhostDir != null && xmlfile != null)
    	{
    		int separatorKey = TranscoderOverlayDecodeAppConfig$1.startsWith();
    		// Joins three parts in order: the directory, a string from a helper call made with 7 +
    		// 7 = 14, and the XML file name. For example, a directory "D", helper string "S" and
    		// file name "F" give "DSF".
    		filename = vhostDir + TranscoderOverlayDecodeAppConfig$1.startsWith(7 + 7,
    				separatorKey * 5 % separatorKey != 0
    				? TranscoderOverlayDecodeAppConfig$1.startsWith(121, "") : "") + xmlfile;
    	}
    	return filename;
    }

	/**
	 * Same as the base check, except that the package's own VHostConfigAdv$NullPointerException is
	 * turned into false. Every other exception still propagates.
	 */
	public boolean hasWarnings() {
		try
		{
			return super.hasWarnings();
		}
		catch (VHostConfigAdv$NullPointerException e)
		{
			// java.lang.NullPointerException does not extend VHostConfigAdv$NullPointerException,
			// so it is not caught here and still reaches the caller.
			return false;
		}
	}

	/**
	 * Runs the base validation and reports the package exception as invalid, not as an error. Any
	 * other runtime exception is not caught here.
	 */
	public boolean isValid(ConstraintValidatorContext context) 
	{
		try
		{
			return super.isValid(context);
		}
		catch (VHostConfigAdv$NullPointerException e)
		{
			// Caught in the same way as in hasWarnings. A caller cannot tell this failure apart
			// from an ordinary invalid result.
			return false;
		}
	}
	
	/**
	 * Runs the base load and reports the package exception as a failed load by returning false.
	 */
	public boolean loadObject()
	{
		try
		{
			return super.loadObject();
		}
		catch (VHostConfigAdv$NullPointerException e)
		{
			// On this path the object may be partly loaded, since the exception can come from
			// anywhere inside the base loadObject.
			return false;
		}
	}

	/**
	 * Builds the resource URL from a helper string, baseURL and this class, then fetches through
	 * VHostConfig.getObjectFromREST. The result is cast, so a returned object of another type
	 * would throw ClassCastException; a null result passes through as null.
	 */
	public static VHostConfigAdv getObjectFromREST(String baseURL, WMSClientSecurity clientSecurity)
	{
		int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
		// The first argument, -18 - 50, evaluates to -68. A helper key of 0 would make the % throw
		// ArithmeticException before any URL is built.
		String url = getUrl(TranscoderOverlayDecodeAppConfig$1.startsWith(-18 - 50,
				key * 3 % key != 0
				? SourceDriverNamesList$1.substring("", 119) : ""), baseURL, VHostConfigAdv.class); 
		return ((VHostConfigAdv) VHostConfig.getObjectFromREST(url, VHostConfigAdv.class, clientSecurity));
	}

	/**
	 * Same fetch as the two-argument overload, but it can add childName to the end of the URL. The
	 * helper call here uses 13 * 43 = 559.
	 */
	public static VHostConfigAdv getObjectFromREST(String baseURL, String childName, WMSClientSecurity clientSecurity)
	{
		int key = TranscoderOverlayDecodeAppConfig$1.startsWith();
		String url = getUrl(TranscoderOverlayDecodeAppConfig$1.startsWith(13 * 43,
				key * 3 % key == 0 ? ""
				: SourceDriverNamesList$1.substring("", 67)), baseURL, VHostConfigAdv.class); 
		
		// A null or empty childName leaves the URL as getUrl built it.
		if(childName != null && !childName.isEmpty())
		{
			// The name is appended directly, with no separator added here. For example, url "U"
			// and childName "c" give "Uc", so any needed separator must already end the URL or
			// start childName.
			url += "" + childName;
		}
		// Same cast and delegation as the other overload.
		return ((VHostConfigAdv) VHostConfig.getObjectFromREST(url, VHostConfigAdv.class, clientSecurity));
	}
}
