/*
 * Unchecked exception with no added state, caught when building provider lists.
 */
package com.lanteza.wms.rest.vhosts.applications.pushpublish;

@SuppressWarnings("serial")
public class PushPublishCloudStorageProvidersConfig$Exception extends RuntimeException
{
}
