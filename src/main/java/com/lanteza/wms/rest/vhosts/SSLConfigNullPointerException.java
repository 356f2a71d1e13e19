/*
 * Declares an unchecked exception type that carries no message or cause.
 */
package com.lanteza.wms.rest.vhosts;

/**
 * Extending RuntimeException means throwers need not declare it in signatures.
 */
public class SSLConfigNullPointerException extends RuntimeException
{
}
