/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.server;

import java.io.InputStream;
import java.util.Properties;

/** The release of the running program, read from the build's own records (jar manifest or Maven properties). */
public class ReleaseInfo
{
	private static final String POM_PROPERTIES = "/META-INF/maven/com.lanteza.wms/wms-rest/pom.properties";

	public static String getVersion()
	{
		String version = ReleaseInfo.class.getPackage() == null ? null : ReleaseInfo.class.getPackage().getImplementationVersion();
		if (version == null)
		{
			try (InputStream in = ReleaseInfo.class.getResourceAsStream(POM_PROPERTIES))
			{
				if (in != null)
				{
					Properties props = new Properties();
					props.load(in);
					version = props.getProperty("version");
				}
			}
			catch (Exception e)
			{
			}
		}
		return version == null ? "" : version;
	}

	/** The build number: this stand-in is not numbered by a build system, so none (0). */
	public static int getBuildNumber()
	{
		return 0;
	}
}
