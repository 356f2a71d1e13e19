/*
 * Declares an unchecked exception that callers need not declare or catch.
 */
package com.lanteza.wms.rest;

/**
 * Only the implicit no-argument constructor exists, so no message is attached.
 */
public class XMLUpdate$IOException extends RuntimeException {}
