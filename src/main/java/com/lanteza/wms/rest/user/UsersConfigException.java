/*
 * Declares an unchecked exception that has only the implicit no-argument constructor, so it
 * carries no message or cause.
 */
package com.lanteza.wms.rest.user;

/**
 * Because it extends RuntimeException, methods may throw it without declaring it.
 */
public class UsersConfigException extends RuntimeException
{
}
