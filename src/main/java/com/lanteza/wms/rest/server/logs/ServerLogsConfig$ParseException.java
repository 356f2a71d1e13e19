/*
 * Defines an unchecked exception type for this package's log configuration code.
 */
package com.lanteza.wms.rest.server.logs;

public class ServerLogsConfig$ParseException extends RuntimeException
{
}
