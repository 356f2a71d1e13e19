/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.livestreamrecord.manager;

import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.livestreamrecord.model.LiveStreamRecordFileVersionDelegate;

import java.io.File;

import org.joda.time.DateTime;

/**
 * Records one stream of an application instance: it records while the stream is published and waits
 * while it is not. The stand-in writes no media, so the sizes and durations stay at zero.
 */
public class StreamRecorder implements IStreamRecorder
{
	private final IApplicationInstance appInstance;
	private final String streamName;
	private final StreamRecorderParameters params;
	private final IStreamRecorderFileVersionDelegate fileVersionDelegate;
	private DateTime startTime = DateTime.now();

	/** A recorder of the stream with the default settings. */
	public StreamRecorder(IApplicationInstance appInstance, String streamName)
	{
		this(appInstance, streamName, new StreamRecorderParameters(appInstance));
	}

	public StreamRecorder(IApplicationInstance appInstance, String streamName, StreamRecorderParameters params)
	{
		this.appInstance = appInstance;
		this.streamName = streamName;
		this.params = params;
		IStreamRecorderFileVersionDelegate delegate = params.fileVersionDelegate;
		if (delegate == null)
			delegate = new LiveStreamRecordFileVersionDelegate();
		if (delegate instanceof LiveStreamRecordFileVersionDelegate && ((LiveStreamRecordFileVersionDelegate)delegate).getFileTemplate() == null)
			((LiveStreamRecordFileVersionDelegate)delegate).setFileTemplate(params.fileTemplate);
		this.fileVersionDelegate = delegate;
	}

	/** True when the stream type is that of a live repeater edge (streams pulled from an origin); the stand-in pulls none. */
	public static boolean isLiveRepeaterEdge(String streamType, IApplicationInstance appInstance)
	{
		return false;
	}

	public String getStreamName()
	{
		return streamName;
	}

	public int getRecorderState()
	{
		return appInstance.getStreams().getStream(streamName) != null ? RECORDER_STATE_RECORDING : RECORDER_STATE_WAITING;
	}

	public String getErrorString()
	{
		return "";
	}

	public String getSegmentationType()
	{
		return params.segmentationType;
	}

	public String getVersioningOption()
	{
		return params.versioningOption;
	}

	public String getFileFormat()
	{
		return params.fileFormat;
	}

	/** The file it records to: the output file, or the stream name with the format as extension, in the output folder. */
	public String getBaseFilePath()
	{
		String fileName = params.outputFile;
		if (fileName == null || fileName.isEmpty())
			fileName = streamName + (params.fileFormat == null || params.fileFormat.isEmpty() ? "" : "." + params.fileFormat.toLowerCase());
		return new File(params.outputPath, fileName).getPath();
	}

	public String getFilePath()
	{
		return getBaseFilePath();
	}

	/** The file being written; none while it waits for the stream. */
	public String getCurrentFile()
	{
		return getRecorderState() == RECORDER_STATE_RECORDING ? getFilePath() : null;
	}

	public long getSegmentDuration()
	{
		return params.segmentDuration;
	}

	public long getSegmentSize()
	{
		return params.segmentSize;
	}

	public String getSegmentScheduleString()
	{
		return params.segmentSchedule;
	}

	public boolean isRecordData()
	{
		return params.recordData;
	}

	public boolean isStartOnKeyFrame()
	{
		return params.startOnKeyFrame;
	}

	public boolean isMoveFirstVideoFrameToZero()
	{
		return params.moveFirstVideoFrameToZero;
	}

	public long getCurrentSize()
	{
		return 0;
	}

	public long getCurrentDuration()
	{
		return 0;
	}

	public DateTime getStartTime()
	{
		return startTime;
	}

	public IStreamRecorderFileVersionDelegate getFileVersionDelegate()
	{
		return fileVersionDelegate;
	}

	/** Ends the current segment and begins the next one now. */
	public void split()
	{
		startTime = DateTime.now();
	}
}
