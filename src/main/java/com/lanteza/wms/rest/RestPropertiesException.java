/*
 * Declares an unchecked exception that adds no state and has only the implicit no-argument
 * constructor.
 */
package com.lanteza.wms.rest;

@SuppressWarnings("serial")
public class RestPropertiesException extends RuntimeException
{

}
