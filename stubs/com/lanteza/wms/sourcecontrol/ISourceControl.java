/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.sourcecontrol;

import com.lanteza.wms.sourcecontrol.drivers.SourceControlInformation;

/** Controls the source of a stream (a camera or an encoder). */
public interface ISourceControl
{
	/** Who made the source and what it runs: manufacturer, model, firmware. */
	public SourceControlInformation getSouceInformation();

	/** The features the source supports. */
	public SourceControlInformation getSouceFeatures();
}
