/*
 * A mutable holder of client connection settings. All fields start empty, false or 0, and the code
 * that builds the connection reads them back through the accessors.
 */
package com.lanteza.wms.rest;

/**
 * What the Java client of the REST API needs to reach a server: its URL, the credentials and how to send them,
 * and the connection timeouts (0 keeps the client's default).
 */
public class WMSClientSecurity
{
	/**
	 * The fields have package access, so classes in this package can set them without the setters.
	 */
	String serverURL = null;
	String username = null;
	String password = null;
	boolean digest = false;
	boolean basicAuth = false;
	/**
	 * The two timeouts are kept separately for plain and TLS connections.
	 */
	int httpTimeout = 0;
	int httpsTimeout = 0;

	public String getServerURL()
	{
		return this.serverURL;
	}

	public void setServerURL(String serverURL)
	{
		this.serverURL = serverURL;
	}

	public String getUsername()
	{
		return this.username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public boolean isDigest()
	{
		return this.digest;
	}

	public void setDigest(boolean digest)
	{
		this.digest = digest;
	}

	public boolean isBasicAuth()
	{
		return this.basicAuth;
	}

	public void setBasicAuth(boolean basicAuth)
	{
		this.basicAuth = basicAuth;
	}
}
