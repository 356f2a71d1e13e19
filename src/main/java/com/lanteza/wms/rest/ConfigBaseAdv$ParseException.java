/*
 * Defines an unchecked exception type that adds nothing to RuntimeException.
 */
package com.lanteza.wms.rest;

/**
 * Only the implicit no-argument constructor exists, so instances carry no message or cause.
 */
public class ConfigBaseAdv$ParseException extends RuntimeException {}
