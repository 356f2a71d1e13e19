/*
 * Empty unchecked exception type, named in the catch clauses of VHostShortObject's setters.
 */
package com.lanteza.wms.rest.vhosts;

public class VHostShortObject$ParseException extends RuntimeException
{
}
