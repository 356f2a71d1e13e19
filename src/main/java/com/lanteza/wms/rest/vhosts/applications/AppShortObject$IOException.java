/*
 * Unchecked exception with no members, declared in the applications package.
 */
package com.lanteza.wms.rest.vhosts.applications;

public class AppShortObject$IOException extends RuntimeException
{
}
