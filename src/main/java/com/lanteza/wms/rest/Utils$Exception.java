/*
 * An unchecked exception that carries no message or cause.
 */
package com.lanteza.wms.rest;

public class Utils$Exception extends RuntimeException
{

	public Utils$Exception()
	{
	}
	
}
