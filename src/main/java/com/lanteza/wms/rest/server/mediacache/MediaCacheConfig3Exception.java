/*
 * Unchecked signal that the v3 class catches in validation and fetch.
 */
package com.lanteza.wms.rest.server.mediacache;

public class MediaCacheConfig3Exception extends RuntimeException
{
	
}
