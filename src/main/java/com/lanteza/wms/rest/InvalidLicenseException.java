/*
 * An unchecked exception that carries the HTTP status of a refused REST API request.
 */
package com.lanteza.wms.rest;

/**
 * Thrown by the Java client when the server refuses a request because the REST API is not licensed.
 */
@SuppressWarnings("serial")
public class InvalidLicenseException extends RuntimeException
{
	/**
	 * The status code from the refused response; the constructor also copies it into the exception
	 * message.
	 */
	protected int status;

	public InvalidLicenseException(int status)
	{
		super("REST API licence refused, status " + status);
		this.status = status;
	}

	public int getStatus()
	{
		return this.status;
	}
}
