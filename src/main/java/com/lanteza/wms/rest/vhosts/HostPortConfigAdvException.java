/*
 * Defines an unchecked exception type that adds no state or behavior.
 */
package com.lanteza.wms.rest.vhosts;

/**
 * Only the implicit no-argument constructor exists, so no message or cause can be passed.
 */
public class HostPortConfigAdvException extends RuntimeException {

}
