/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.livestreamrecord.manager;

import org.joda.time.DateTime;

/** A recorder of one stream of an application instance. */
public interface IStreamRecorder
{
	public static final int RECORDER_STATE_ERROR = -1;
	public static final int RECORDER_STATE_WAITING = 1;
	public static final int RECORDER_STATE_RECORDING = 2;

	public String getStreamName();

	public int getRecorderState();

	public String getErrorString();

	public String getSegmentationType();

	public String getVersioningOption();

	public String getFileFormat();

	public String getFilePath();

	public String getBaseFilePath();

	public String getCurrentFile();

	public long getSegmentDuration();

	public long getSegmentSize();

	public String getSegmentScheduleString();

	public boolean isRecordData();

	public boolean isStartOnKeyFrame();

	public boolean isMoveFirstVideoFrameToZero();

	public long getCurrentSize();

	public long getCurrentDuration();

	/** When the current recording (segment) began. */
	public DateTime getStartTime();

	public IStreamRecorderFileVersionDelegate getFileVersionDelegate();
}
