/*
 * Unchecked exception with no members; VHostConfigAdv's overrides catch it and return false.
 */
package com.lanteza.wms.rest.vhosts;

public class VHostConfigAdv$NullPointerException extends RuntimeException
{
	
}
