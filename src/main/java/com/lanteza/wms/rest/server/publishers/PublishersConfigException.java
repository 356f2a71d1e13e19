/*
 * Unchecked exception with no message or cause, so callers need not declare it.
 */
package com.lanteza.wms.rest.server.publishers;

public class PublishersConfigException extends RuntimeException
{

	public PublishersConfigException() 
	{
		super();
	}
	
}
