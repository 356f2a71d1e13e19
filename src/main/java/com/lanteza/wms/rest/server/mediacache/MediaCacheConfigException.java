/*
 * Unchecked signal that the v2 class catches in validation and fetch.
 */
package com.lanteza.wms.rest.server.mediacache;

public class MediaCacheConfigException extends RuntimeException
{
	
}
