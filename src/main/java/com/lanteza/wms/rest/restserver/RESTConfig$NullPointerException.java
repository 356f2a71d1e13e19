/*
 * Declares an unchecked exception type that adds no state or behavior.
 */
package com.lanteza.wms.rest.restserver;

/**
 * Only the implicit no-argument constructor exists, so no message is set.
 */
public class RESTConfig$NullPointerException extends RuntimeException {}
