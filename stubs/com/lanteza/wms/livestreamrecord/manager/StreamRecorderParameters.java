/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.livestreamrecord.manager;

import com.lanteza.wms.application.IApplicationInstance;

/** The settings a stream recorder is started with; unset texts are empty, numbers zero. */
public class StreamRecorderParameters
{
	public final IApplicationInstance appInstance;
	public String segmentationType = "";
	public String segmentSchedule = "";
	public long segmentDuration = 0;
	public long segmentSize = 0;
	public String versioningOption = "";
	public boolean recordData = false;
	public boolean startOnKeyFrame = false;
	public boolean moveFirstVideoFrameToZero = false;
	public String outputPath = null;
	public String outputFile = null;
	public String fileFormat = "";
	public String fileTemplate = null;
	public IStreamRecorderFileVersionDelegate fileVersionDelegate = null;

	public StreamRecorderParameters(IApplicationInstance appInstance)
	{
		this.appInstance = appInstance;
	}
}
