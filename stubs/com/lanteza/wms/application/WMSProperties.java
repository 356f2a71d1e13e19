/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.application;

import java.util.HashMap;

/** Named properties of a host object (server, stream type, ...), held in memory. */
public class WMSProperties extends HashMap<String, Object>
{
	public Object getProperty(String name)
	{
		return get(name);
	}

	public void setProperty(String name, Object value)
	{
		put(name, value);
	}

	/** The property as a boolean; the default when it is not set. */
	public boolean getPropertyBoolean(String name, boolean defaultValue)
	{
		Object value = get(name);
		if (value == null)
			return defaultValue;
		return value instanceof Boolean ? ((Boolean)value).booleanValue() : Boolean.parseBoolean(value.toString().trim());
	}
}
