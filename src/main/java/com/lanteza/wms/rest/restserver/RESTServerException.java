/*
 * Declares an unchecked exception with no members, so throwers need no throws clause.
 */
package com.lanteza.wms.rest.restserver;

public class RESTServerException extends java.lang.RuntimeException
{

}
