/*
 * Unchecked exception type with no members of its own.
 */
package com.lanteza.wms.rest.restserver;

public class DemoPublisherException extends RuntimeException
{
}
