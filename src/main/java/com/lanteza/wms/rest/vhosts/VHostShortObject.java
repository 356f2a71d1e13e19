/*
 * Holds a virtual host's connecting address, port and SSL flag on top of the id and name kept by
 * ShortObject, and maps them to JSON properties or XML attributes through Jackson, ignoring
 * unknown incoming properties. The two argument constructors differ only in how the port arrives:
 * as an int, or as text parsed with Integer.parseInt. Equality combines the superclass check with
 * the address and port.
 */
package com.lanteza.wms.rest.vhosts;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.lanteza.wms.rest.ShortObject;

import java.util.Objects;

//@formatter:off
@JsonIgnoreProperties(ignoreUnknown=true)
//@formatter:on
public class VHostShortObject extends ShortObject
{
	//@formatter:off
	@JsonProperty("connectingIPAddress")
	@JacksonXmlProperty(localName="connectingIPAddress", isAttribute=true)
	protected String connectingIPAddress;
	//@formatter:on
	//@formatter:off
	@JsonProperty("connectingPort")
	@JacksonXmlProperty(localName="connectingPort", isAttribute=true)
	protected int connectingPort;
	//@formatter:on
	//@formatter:off
	@JsonProperty("connectingSSLEnable")
	@JacksonXmlProperty(localName="connectingSSLEnable", isAttribute=true)
	protected boolean connectingSSLEnable;
	//@formatter:on
	
	public String getConnectingIPAddress()
	{
		return this.connectingIPAddress;
	}

	public void setConnectingIPAddress(String connectingIPAddress)
	{
		try
		{
			this.connectingIPAddress = connectingIPAddress;
		}
		catch (VHostShortObject$ParseException e)
		{
		}
	}

	public int getConnectingPort()
	{
		return this.connectingPort;
	}

	public void setConnectingPort(int connectingPort)
	{
		try
		{
			this.connectingPort = connectingPort;
		}
		catch (VHostShortObject$ParseException e)
		{
		}
	}

	public boolean isConnectingSSLEnable()
	{
		return this.connectingSSLEnable;
	}

	public void setConnectingSSLEnable(boolean connectingSSLEnable)
	{
		try
		{
			this.connectingSSLEnable = connectingSSLEnable;
		}
		catch (VHostShortObject$ParseException e)
		{
		}
	}

	/**
	 * Leaves the address null, the port 0 and SSL false, for Jackson to fill in.
	 */
	public VHostShortObject()
	{
		super();
	}
	
	/**
	 * Construct JSON VHOST object
	 * 	  
	 * @param id					ID of Virtual Host
	 * @param connectingIPAddress	Connecting IP address							
	 * @param connectingPort		Connecting port 
	 * @param connectingSSLEnable	Whether SSL is enabled for connecting 
	 * @param name					Virtual Host short name					 				
	 */
	public VHostShortObject(
		String id, 
		String connectingIPAddress, 
		int connectingPort,
		String connectingSSLEnable, 
		String name
	)
	{
		super(
			id, 
			name
		);
		this.connectingIPAddress=connectingIPAddress;
		this.connectingPort = connectingPort;
		// Boolean.parseBoolean gives true only for "true" in any letter case; null or other text
		// such as "yes" gives false.
		this.connectingSSLEnable=Boolean.parseBoolean(connectingSSLEnable);
	}

	public VHostShortObject(
		String id, 
		String connectingIPAddress, 
		String connectingPort,
		String connectingSSLEnable, 
		String name
	)
	{
		super(
			id, 
			name
		);
		this.connectingIPAddress=connectingIPAddress;
		this.connectingSSLEnable=Boolean.parseBoolean(connectingSSLEnable);
		// A null port skips parsing, so connectingPort stays 0; "8080" becomes 8080, while "abc"
		// makes the constructor throw NumberFormatException.
		if (connectingPort != null)
		{
			this.connectingPort = Integer.parseInt(connectingPort);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof VHostShortObject))
			return false;
		// Starts from ShortObject's equality and ANDs in each field test; Objects.equals counts
		// two null addresses as equal.
		boolean b = super.equals(o);
		b &= Objects.equals(this.connectingIPAddress, ((VHostShortObject)o).connectingIPAddress);
		// connectingSSLEnable is not compared, so objects differing only in that flag are equal.
		b &= this.connectingPort == ((VHostShortObject)o).connectingPort;
		return (b);
	}
}
