/*
 * Declares one unchecked exception type with no state of its own.
 */
package com.lanteza.wms.rest.vhosts;

/**
 * Only the implicit no-argument constructor exists, so throwers cannot pass a message.
 */
public class HostportsTuneConfig$NullPointerException extends RuntimeException {
}
