/*
 * Unchecked exception with no members, caught by VHostsConfig's static helpers.
 */
package com.lanteza.wms.rest.vhosts;

public class VHostsConfig$IOException extends RuntimeException
{
}
