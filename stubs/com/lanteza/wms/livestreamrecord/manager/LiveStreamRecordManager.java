/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.livestreamrecord.manager;

import com.lanteza.wms.application.IApplicationInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/** The stream recorders of a vhost, by application instance and stream name; a recorder exists once started. */
public class LiveStreamRecordManager
{
	private final Map<IApplicationInstance, Map<String, IStreamRecorder>> recorders = new ConcurrentHashMap<IApplicationInstance, Map<String, IStreamRecorder>>();

	private Map<String, IStreamRecorder> recordersOf(IApplicationInstance appInstance)
	{
		return recorders.computeIfAbsent(appInstance, a -> new ConcurrentHashMap<String, IStreamRecorder>());
	}

	/** Starts recording the stream; a recorder of that stream already there is replaced. */
	public void startRecording(IApplicationInstance appInstance, String streamName, StreamRecorderParameters params)
	{
		recordersOf(appInstance).put(streamName, new StreamRecorder(appInstance, streamName, params));
	}

	public void stopRecording(IApplicationInstance appInstance, String streamName)
	{
		if (streamName != null)
			recordersOf(appInstance).remove(streamName);
	}

	public void splitRecording(IApplicationInstance appInstance, String streamName)
	{
		IStreamRecorder recorder = getRecorder(appInstance, streamName);
		if (recorder instanceof StreamRecorder)
			((StreamRecorder)recorder).split();
	}

	public IStreamRecorder getRecorder(IApplicationInstance appInstance, String streamName)
	{
		return streamName == null ? null : recordersOf(appInstance).get(streamName);
	}

	/** The instance's recorders by stream name (a copy, sorted by name); raw, as callers read it with the value type they need. */
	@SuppressWarnings("rawtypes")
	public Map getRecordersMap(IApplicationInstance appInstance)
	{
		return new TreeMap<String, IStreamRecorder>(recordersOf(appInstance));
	}

	public List<IStreamRecorder> getRecordersList(IApplicationInstance appInstance)
	{
		return new ArrayList<IStreamRecorder>(new TreeMap<String, IStreamRecorder>(recordersOf(appInstance)).values());
	}
}
