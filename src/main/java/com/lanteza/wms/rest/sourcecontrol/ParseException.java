/*
 * Unchecked exception with no members of its own; loadObject() catches it and returns false.
 */
package com.lanteza.wms.rest.sourcecontrol;

public class ParseException extends RuntimeException
{
}
