/*
 * An answer object that Jackson writes as JSON with lower-case names and XStream writes as XML
 * with capitalised element names. Unknown JSON properties are ignored when it is read.
 */
package com.lanteza.wms.rest;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The answer of a REST call that changes something: whether it worked, a message, and optional data.
 */
@XStreamAlias("WMSResponse")
@JsonIgnoreProperties(ignoreUnknown = true)
public class WMSResponse
{
	/**
	 * Defaults to false, so an answer counts as a failure until success is set.
	 */
	@JsonProperty("success")
	@XStreamAlias("Success")
	public boolean success = false;

	@JsonProperty("message")
	@XStreamAlias("Message")
	public String message = null;

	/**
	 * Any object fits here. How it comes out in JSON or XML depends on that object's own mapping.
	 */
	@JsonProperty("data")
	@XStreamAlias("Data")
	public Object data = null;

	public boolean isSuccess()
	{
		return this.success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public String getMessage()
	{
		return this.message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Object getData()
	{
		return this.data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}
}
