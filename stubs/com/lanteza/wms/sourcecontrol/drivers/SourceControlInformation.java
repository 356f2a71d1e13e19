/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.sourcecontrol.drivers;

import java.util.ArrayList;
import java.util.List;

/** What a source reports about itself. */
public class SourceControlInformation
{
	public String manufacturuer = null;
	public String model = null;
	public String firmware = null;
	public List<String> supportedFeatures = new ArrayList<String>();
}
