/*
 * Declares an unchecked exception type with no members of its own.
 */
package com.lanteza.wms.rest.server;

/**
 * Only the implicit no-argument constructor exists, so no message or cause can be set.
 */
public class ServerConfig$IOException extends RuntimeException
{
}
