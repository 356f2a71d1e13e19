/*
 * Defines an unchecked exception with no fields or constructors of its own.
 */
package com.lanteza.wms.rest.server.monitoring;

/**
 * Extending RuntimeException means methods that throw it need no throws clause.
 */
public class MonitoringConfig$IOException extends RuntimeException{}
