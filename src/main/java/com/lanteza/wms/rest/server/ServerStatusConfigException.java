/*
 * Unchecked exception with no members, so only its no-argument constructor exists.
 */
package com.lanteza.wms.rest.server;

/**
 * Silences the missing serialVersionUID warning, since Throwable is Serializable.
 */
@SuppressWarnings("serial")
public class ServerStatusConfigException extends RuntimeException
{

}
