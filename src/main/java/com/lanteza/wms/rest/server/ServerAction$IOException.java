/*
 * Declares an unchecked exception type with no fields or methods of its own.
 */
package com.lanteza.wms.rest.server;

/**
 * Only the implicit no-argument constructor exists, so instances carry no message or cause.
 */
public class ServerAction$IOException extends RuntimeException {}
