/*
 * Declares an empty unchecked exception type with no added members.
 */
package com.lanteza.wms.rest.vhosts;

public class VHostAction$ParseException extends RuntimeException
{
}
