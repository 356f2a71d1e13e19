/*
 * Defines an unchecked exception that adds no fields or constructors.
 */
package com.lanteza.wms.rest.user;

/**
 * As a RuntimeException subclass, methods may throw it without declaring it.
 */
public class UserConfigException extends RuntimeException {
}
