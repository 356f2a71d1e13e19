/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.sourcecontrol;

/** A source that is a camera: it pans, tilts and zooms a step at a time, and takes pictures. */
public interface ISourceControlCamera extends ISourceControl
{
	public boolean panTiltStep(String direction);

	public boolean zoomStep(String direction);

	/** A picture from the camera, encoded as text; empty when it took none. */
	public String captureImage();
}
