/*
 * Unchecked exception type with no members; PublisherConfig3 catches it around registry lookups,
 * deletes and name comparisons.
 */
package com.lanteza.wms.rest.server.publishers;

@SuppressWarnings("serial")
public class PublisherConfig3$IOException extends RuntimeException
{

}
