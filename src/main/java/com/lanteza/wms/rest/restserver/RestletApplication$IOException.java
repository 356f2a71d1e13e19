/*
 * Defines an unchecked exception with no members of its own, so throwing it needs no throws
 * clause.
 */
package com.lanteza.wms.rest.restserver;

public class RestletApplication$IOException extends RuntimeException
{
}
