/*
 * Declares an unchecked exception that carries no message or cause.
 */
package com.lanteza.wms.rest.vhosts;

/**
 * Extending RuntimeException lets methods throw this without declaring it.
 */
public class VHostConfig$ParseException extends RuntimeException {
}
