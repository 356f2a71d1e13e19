/*
 * Defines an unchecked exception with only the default constructor and no message.
 */
package com.lanteza.wms.rest.vhosts.applications;

/**
 * Silences the compiler warning for the missing serialVersionUID field.
 */
@SuppressWarnings("serial")
public class ApplicationsConfig$ParseException extends java.lang.RuntimeException {}
