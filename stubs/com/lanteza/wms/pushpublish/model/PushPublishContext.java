/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.pushpublish.model;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The push publish profiles a vhost knows, with the cloud storage providers of each; none are registered in this stand-in. */
public class PushPublishContext
{
	private final Map<String, Map<String, Object>> profileCloudStorageProviders = new TreeMap<String, Map<String, Object>>();

	public Set<String> getProfileNames()
	{
		return profileCloudStorageProviders.keySet();
	}

	public Map<String, Object> getProfileCloudStorageProviders(String profileName)
	{
		return profileCloudStorageProviders.get(profileName);
	}
}
