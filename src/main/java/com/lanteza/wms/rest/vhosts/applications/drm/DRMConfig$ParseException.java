/*
 * Declares an unchecked exception type with no members of its own.
 */
package com.lanteza.wms.rest.vhosts.applications.drm;

/**
 * Only the implicit no-argument constructor exists, so instances carry no message or cause.
 */
public class DRMConfig$ParseException extends RuntimeException
{
}
