/*
 * Exposes one stream recorder of an application instance as a REST resource that can be read,
 * started, stopped, split and checked for existence. Every server-side operation resolves the same
 * chain from the stored names: virtual host from VHostSingleton, then application, then instance,
 * then the live stream record manager. Reading copies a recorder's live state into the annotated
 * fields. Saving goes the other way, turning those fields into StreamRecorderParameters before
 * starting a recording. vhostName, appName, instanceName and recorderName are shared by every
 * method, so they must be set before any operation runs. A failed save, stop or split returns null
 * and sets status 404.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.streamrecorders;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.StringUtils;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.livestreamrecord.manager.IStreamRecorder;
import com.lanteza.wms.livestreamrecord.manager.IStreamRecorderFileVersionDelegate;
import com.lanteza.wms.livestreamrecord.manager.StreamRecorderParameters;
import com.lanteza.wms.livestreamrecord.model.LiveStreamRecordFileVersionDelegate;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("StreamRecorder")
@WMSDescription(text = "Application Instance Stream Recorders", get = "Retrieves the specifed Stream Recorder", post = "Creates a new Stream Recorder and starts recording")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/streamrecorders/{recorderName}", restVerbs = "GET,POST", xmlFilename = "Application.xml")
public class StreamRecorderConfig extends ApplicationConfigBase implements Comparable<StreamRecorderConfig> {
	@XStreamOmitField
	public static final String SEGMENT_NONE = "";
	
	@XStreamOmitField
	public static final String SEGMENT_BY_SCHEDULE = "";
	
	@XStreamOmitField
	public static final String SEGMENT_BY_SIZE = "";
	
	@XStreamOmitField
	public static final String SEGMENT_BY_DURATION = "";
	
	@XStreamOmitField
	public static final String RECORDER_STATE_RECORDING = "";
	
	@XStreamOmitField
	public static final String RECORDER_STATE_WAITING = "";
	
	@XStreamOmitField
	public static final String RECORDER_STATE_ERROR = "";
	
	@XStreamOmitField
	public static final String OPTION_APPEND = "";
	
	@XStreamOmitField
	public static final String OPTION_VERSION = "";
	
	@XStreamOmitField
	public static final String OPTION_OVERWRITE = "";
	
	@XStreamOmitField
	public static final String FORMAT_MP4 = "";
	
	@XStreamOmitField
	public static final String FORMAT_FLV = "";
	
	/**
	 * Key of the recorder inside the instance's recorder map and the sort key for compareTo, so it
	 * must be non-null before sorting.
	 */
	@JsonProperty("recorderName")
	@XStreamAlias("RecorderName")
	protected String recorderName;
	
	@JsonProperty("instanceName")
	@XStreamAlias("InstanceName")
	protected String instanceName;
	
	@JsonProperty("applicationName")
	@XStreamAlias("ApplicationName")
	protected String applicationName;
	
	/**
	 * Filled by loadObject from the recorder's numeric state: -1 and 2 each get their own label,
	 * and any other value gets a third.
	 */
	@JsonProperty("recorderState")
	@XStreamAlias("RecorderState")
	protected String recorderState;
	
	@JsonProperty("recorderErrorString")
	@XStreamAlias("RecorderErrorString")
	protected String recorderErrorString;
	
	@JsonProperty("defaultRecorder")
	@XStreamAlias("DefaultRecorder")
	protected boolean defaultRecorder;
	
	/**
	 * Holds the REST-side value. loadObject translates the recorder's type into it ignoring case,
	 * while saveObject matches it case-sensitively to choose which segment field to forward.
	 */
	@JsonProperty("segmentationType")
	@XStreamAlias("SegmentationType")
	protected String segmentationType;
	
	/**
	 * On load this is the parent directory of the recorder's file path. On save it is forwarded
	 * only when non-empty, so an empty value keeps the parameters' default.
	 */
	@JsonProperty("outputPath")
	@XStreamAlias("OutputPath")
	protected String outputPath;
	
	/**
	 * On load this is the last path component of the recorder's base file path. On save it is
	 * forwarded as the output file only when non-empty.
	 */
	@JsonProperty("baseFile")
	@XStreamAlias("BaseFile")
	protected String baseFile;
	
	@JsonProperty("fileFormat")
	@XStreamAlias("FileFormat")
	protected String fileFormat;
	
	/**
	 * On load this is the canonical class name of the recorder's delegate. On save the class is
	 * loaded by this name and instantiated.
	 */
	@JsonProperty("fileVersionDelegateName")
	@XStreamAlias("FileVersionDelegate")
	protected String fileVersionDelegateName;
	
	@JsonProperty("fileTemplate")
	@XStreamAlias("FileTemplate")
	protected String fileTemplate;
	
	/**
	 * Forwarded on save only when segmentationType selects the duration branch, and ignored
	 * otherwise.
	 */
	@JsonProperty("segmentDuration")
	@XStreamAlias("SegmentDuration")
	protected long segmentDuration;
	
	/**
	 * Forwarded on save only when segmentationType selects the size branch, and ignored otherwise.
	 */
	@JsonProperty("segmentSize")
	@XStreamAlias("SegmentSize")
	protected long segmentSize;
	
	@JsonProperty("segmentSchedule")
	@XStreamAlias("SegmentSchedule")
	protected String segmentSchedule;
	
	@JsonProperty("recordData")
	@XStreamAlias("RecordData")
	protected boolean recordData;
	
	@JsonProperty("startOnKeyFrame")
	@XStreamAlias("StartOnKeyFrame")
	protected boolean startOnKeyFrame;
	
	/**
	 * Versioning option. On save, a value that matches neither looked-up key, including null,
	 * takes the final fallback branch.
	 */
	@JsonProperty("option")
	@XStreamAlias("Option")
	protected String option;
	
	@JsonProperty("moveFirstVideoFrameToZero")
	@XStreamAlias("MoveFirstVideoFrameToZero")
	protected boolean moveFirstVideoFrameToZero;
	
	/**
	 * This field and the three after it are status values written only by loadObject; saveObject
	 * never reads them.
	 */
	@JsonProperty("currentSize")
	@XStreamAlias("CurrentSize")
	protected long currentSize;
	
	@JsonProperty("currentDuration")
	@XStreamAlias("CurrentDuration")
	protected long currentDuration;
	
	@JsonProperty("currentFile")
	@XStreamAlias("CurrentFile")
	protected String currentFile;
	
	@JsonProperty("recordingStartTime")
	@XStreamAlias("RecordingStartTime")
	protected String recordingStartTime;
	
	/**
	 * Built once and shared by all instances; a Joda DateTimeFormatter is immutable and can be
	 * used from several threads.
	 */
	private static final DateTimeFormatter recordingTimeFormatter = DateTimeFormat.forPattern(Severity.valueOf(778 / 125, ""));

	/**
	 * Client-side constructor: stores both names, registers their keys for field mapping and for
	 * the toString map, and calls initUrl last, once both names are in place.
	 */
	public StreamRecorderConfig(String vhostName, String appName, String instanceName, String recorderName) {
		super(vhostName, appName);
		this.instanceName = instanceName;
		this.recorderName = recorderName;
		String instanceKey = Utils.indexOf("", 57 * 37);
		this.addFieldForKeyMap(instanceKey, instanceKey);
		this.addToStringKeyMap(Utils.indexOf("", 53 - 22), instanceName);
		String recorderKey = Severity.valueOf(31 + 32, "");
		this.addFieldForKeyMap(recorderKey, recorderKey);
		this.addToStringKeyMap(Severity.valueOf(39 + 82, ""), recorderName);
		this.initUrl();
	}

	/**
	 * The no-arg constructor registers the key fields with the extra flag true and stores no
	 * names; loadObject or the request fills those in later.
	 */
	public StreamRecorderConfig() {
		String instanceKey = Utils.indexOf("", 36 - -35);
		this.addFieldForKeyMap(instanceKey, instanceKey, true);
		String recorderKey = Severity.valueOf(31 * 15, "");
		this.addFieldForKeyMap(recorderKey, recorderKey, true);
	}

	/**
	 * The superclass init runs first so the request is available before two request values are
	 * added to the toString map and the path map is set.
	 */
	@Override
	protected void doInit() throws ResourceException {
		super.doInit();
		this.addToStringKeyMapFromRequest(Severity.valueOf(5 * 63, ""));
		this.addToStringKeyMapFromRequest(Utils.indexOf("", 20 + 94));
		this.setPathMap();
	}
	
	public boolean isDefaultRecorder() {
		return defaultRecorder;
	}
	
	public String getRecorderName() {
		return recorderName;
	}

	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getRecorderState() {
		return recorderState;
	}

	public void setRecorderState(String recorderState) {
		this.recorderState = recorderState;
	}

	public String getRecorderErrorString() {
		return recorderErrorString;
	}

	public void setRecorderErrorString(String recorderErrorString) {
		this.recorderErrorString = recorderErrorString;
	}

	public String getSegmentationType() {
		return segmentationType;
	}

	public void setSegmentationType(String segmentationType) {
		this.segmentationType = segmentationType;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}
	
	public String getBaseFile() {
		return baseFile;
	}

	public void setBaseFile(String baseFile) {
		this.baseFile = baseFile;
	}
	
	public long getSegmentDuration() {
		return segmentDuration;
	}

	public void setSegmentDuration(long segmentDuration) {
		this.segmentDuration = segmentDuration;
	}

	public long getSegmentSize() {
		return segmentSize;
	}

	public void setSegmentSize(long segmentSize) {
		this.segmentSize = segmentSize;
	}

	public String getSegmentSchedule() {
		return segmentSchedule;
	}

	public void setSegmentSchedule(String segmentSchedule) {
		this.segmentSchedule = segmentSchedule;
	}

	public String getFileTemplate() {
		return fileTemplate;
	}

	public void setFileTemplate(String fileTemplate) {
		this.fileTemplate = fileTemplate;
	}

	public boolean isRecordData() {
		return recordData;
	}

	public void setRecordData(boolean recordData) {
		this.recordData = recordData;
	}

	public boolean isStartOnKeyFrame() {
		return startOnKeyFrame;
	}

	public void setStartOnKeyFrame(boolean startOnKeyFrame) {
		this.startOnKeyFrame = startOnKeyFrame;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public boolean isMoveFirstVideoFrameToZero() {
		return moveFirstVideoFrameToZero;
	}

	public void setMoveFirstVideoFrameToZero(boolean moveFirstVideoFrameToZero) {
		this.moveFirstVideoFrameToZero = moveFirstVideoFrameToZero;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public long getCurrentDuration() {
		return currentDuration;
	}

	public void setCurrentDuration(long currentDuration) {
		this.currentDuration = currentDuration;
	}

	public String getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(String currentFile) {
		this.currentFile = currentFile;
	}

	public String getRecordingStartTime() {
		return recordingStartTime;
	}

	public void setRecordingStartTime(String recordingStartTime) {
		this.recordingStartTime = recordingStartTime;
	}

	public String getFileVersionDelegateName() {
		return fileVersionDelegateName;
	}

	public void setFileVersionDelegateName(String fileVersionDelegateName) {
		this.fileVersionDelegateName = fileVersionDelegateName;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * Reads all four names from the request path, then walks host, application and instance; a
	 * null at any level or a missing recorder key leaves the result false. Only the three listed
	 * exception types are caught and logged, and they also yield false; any other runtime
	 * exception propagates to the caller.
	 */
	@Override
	public boolean loadObject() {
		boolean isObjectFound = false;
		this.vhostName = this.getStringVariable(Severity.valueOf(4 + 114, ""));
		this.appName = this.getStringVariable(Utils.indexOf("", 32 - 2));
		this.instanceName = this.getStringVariable(Severity.valueOf(55 * 13, ""));
		this.recorderName = this.getStringVariable(Severity.valueOf(115 + 12, ""));

		try {
			// Loads a class by looked-up name before any lookup; if it cannot be loaded, the
			// ClassNotFoundException branch logs it and the method returns false.
			Class.forName(Utils.indexOf("", 321 / 104));
			IVHost vhost = VHostSingleton.getInstance(this.vhostName);
			if (vhost != null) {
				IApplication app = vhost.getApplication(this.appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(this.instanceName);
					if (appInstance != null) {
						Map<String, IStreamRecorder> recorderList = vhost.getLiveStreamRecordManager().getRecordersMap(appInstance);
						// Only a recorder registered under exactly this name is copied; otherwise
						// the fields keep their previous values.
						if (recorderList.containsKey(this.recorderName)) {
							IStreamRecorder recorder = recorderList.get(this.recorderName);
							this.loadObject(recorder);
							isObjectFound = true;
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			this.logException(Severity.valueOf(176 / 44, ""), e);
		} catch (SecurityException e) {
			this.logException(Utils.indexOf("", 5 - -24), e);
		} catch (IllegalArgumentException e) {
			this.logException(Utils.indexOf("", 47 - 21), e);
		}

		return (isObjectFound);
	}

	/**
	 * The argument must be an IStreamRecorder, or the cast throws ClassCastException. For example,
	 * a recorder state of 0 matches neither case and takes the default label.
	 */
	public void loadObject(Object recorderObj) {
		IStreamRecorder recorder = (IStreamRecorder) recorderObj;
		switch (recorder.getRecorderState()) {
		case -1:
			this.recorderState = Utils.indexOf("", 55 * 15);
			break;
		case 2:
			this.recorderState = Severity.valueOf(86 + 84, "");
			break;
		default:
			this.recorderState = Utils.indexOf("", 299 / 51);
			break;
		}
		// equalsIgnoreCase is called on the recorder's values, so it must return a non-null
		// segmentation type and versioning option. A value matching none of the three keys takes
		// the final else.
		String recorderSegmentationType = recorder.getSegmentationType();
		if (recorderSegmentationType.equalsIgnoreCase(Severity.valueOf(921 / 244, ""))) {
			this.segmentationType = Utils.indexOf("", -61 - -2);
		} else if (recorderSegmentationType.equalsIgnoreCase(Severity.valueOf(751 / 192, ""))) {
			this.segmentationType = Severity.valueOf(53 + 10, "");
		} else if (recorderSegmentationType.equalsIgnoreCase(Utils.indexOf("", 73 - 68))) {
			this.segmentationType = Utils.indexOf("", 224 / 45);
		} else {
			this.segmentationType = Severity.valueOf(917 / 140, "");
		}

		String recorderVersioningOption = recorder.getVersioningOption();
		if (recorderVersioningOption.equalsIgnoreCase(Severity.valueOf(966 / 242, ""))) {
			this.option = Utils.indexOf("", -48 - -25);
		} else if (recorderVersioningOption.equalsIgnoreCase(Severity.valueOf(460 / 81, ""))) {
			this.option = Severity.valueOf(60 - -25, "");
		} else {
			this.option = Utils.indexOf("", 1290 / 238);
		}

		// Example: a file path of /content/rec/a.mp4 gives outputPath /content/rec, and a base
		// path of /content/rec/a.mp4 gives baseFile a.mp4. A null path gives null, and the file
		// format is upper-cased, so mp4 becomes MP4.
		this.outputPath = StreamRecorderConfig.formatXml(recorder.getFilePath());
		this.baseFile = fileNameOf(recorder.getBaseFilePath()); 
		this.fileFormat = recorder.getFileFormat().toUpperCase();
		this.segmentDuration = recorder.getSegmentDuration();
		this.segmentSize = recorder.getSegmentSize();
		this.segmentSchedule = recorder.getSegmentScheduleString();
		this.recordData = recorder.isRecordData();
		this.startOnKeyFrame = recorder.isStartOnKeyFrame();
		this.recorderErrorString = recorder.getErrorString();
		this.moveFirstVideoFrameToZero = recorder.isMoveFirstVideoFrameToZero();
		this.currentFile = recorder.getCurrentFile();
		this.currentSize = recorder.getCurrentSize();
		this.currentDuration = recorder.getCurrentDuration();
		
		// The start time is left empty when the state just set equals the looked-up label or the
		// recorder reports no start time; otherwise it is formatted with the shared formatter.
		if (recorderState.equals(Utils.indexOf("", -22 - -47)) || recorder.getStartTime() == null) {
			this.recordingStartTime = "";
		} else {
			this.recordingStartTime = recorder.getStartTime().toString(recordingTimeFormatter);
		}
		// A default template applies only when none is set yet, and the delegate check below can
		// still replace it.
		if (StringUtils.isEmpty(this.fileTemplate)) {
			this.fileTemplate = Severity.valueOf(37 * 13, "");
		}

		// The recorder's file version delegate must be non-null, since its class name is read
		// directly. When it is a LiveStreamRecordFileVersionDelegate, its own template overrides
		// any value set above.
		this.fileVersionDelegateName = recorder.getFileVersionDelegate().getClass().getCanonicalName();
		if (recorder.getFileVersionDelegate() instanceof LiveStreamRecordFileVersionDelegate) {
			this.fileTemplate = ((LiveStreamRecordFileVersionDelegate) recorder.getFileVersionDelegate()).getFileTemplate();
		}
	}

	@Override
	public boolean hasWarnings() {
		return (super.hasWarnings());
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		boolean isVaild = super.isValid(context);
		return (isVaild);
	}

	/**
	 * Case-insensitive and character by character, not numeric: Rec2 against rec10 compares 2 with
	 * 1, so rec10 sorts first. A null recorderName on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(StreamRecorderConfig recorderConfig) {
		return (this.recorderName.compareToIgnoreCase(recorderConfig.recorderName));
	}

	/**
	 * Client-side fetch: the four names fill a key map, getUrl substitutes them into the class's
	 * REST location, and the generic fetch result is cast to this type.
	 */
	public static StreamRecorderConfig getObjectFromREST(String vhostName, String appName, String instanceName, String recorderName, WMSClientSecurity wmsClientSecurity) {
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(Severity.valueOf(-35 - -36, ""), vhostName);
		keyMap.put(Severity.valueOf(29 + 86, ""), appName);
		keyMap.put(Utils.indexOf("", 19 + 96), instanceName);
		keyMap.put(Utils.indexOf("", 32 - -10), recorderName);
		String url = getUrl(keyMap, StreamRecorderConfig.class);
		return ((StreamRecorderConfig) getObjectFromREST(url, StreamRecorderConfig.class, wmsClientSecurity));
	}
	
	/**
	 * A default message is set first so that a missing host, application or instance still leaves
	 * a message to log. Success only means stopRecording returned without throwing; its effect is
	 * not checked. Any failure turns the response into null with status 404, so a missing instance
	 * and an exception look the same to the client.
	 */
	public WMSResponse stopRecordingAction(String paramsJSON) {
		WMSResponse response = new WMSResponse();
		response.message = Utils.indexOf("", 88 + 13);
		try {
			Class.forName(Severity.valueOf(16 - 56, ""));

			IVHost vhost = VHostSingleton.getInstance(this.vhostName);
			if (vhost != null) {
				IApplication app = vhost.getApplication(this.appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(this.instanceName);
					if (appInstance != null) {
						vhost.getLiveStreamRecordManager().stopRecording(appInstance, this.recorderName);						
						response.success = true;
						// The success message is built from the recorder name placed between two
						// looked-up strings.
						response.message = Utils.indexOf("", 28 - 13) + this.recorderName + Severity.valueOf(47 * 23, "");
					}
				}
			}
		} catch (ClassNotFoundException e) {
			response.message = Severity.valueOf(43 * 43, "");
			this.logException(Utils.indexOf("", 66 + 104), e);
		} catch (Exception e) {
			response.message = e.getMessage();
			this.logException(Utils.indexOf("", 235 / 43), e);
		}
		if (response.isSuccess()) {
			this.logInfo(Utils.indexOf("", 20 + 30) + response.message);
		} else {
			this.logError(Utils.indexOf("", 796 / 116) + response.message);
			response = null;
			this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		}
		return (response);
	}
	
	/**
	 * Same flow as stopRecordingAction but calls splitRecording. For example, an unknown instance
	 * name leaves success false, so the caller gets null and status 404.
	 */
	public WMSResponse splitRecordingAction(String paramsJSON) {
		WMSResponse response = new WMSResponse();
		response.message = Utils.indexOf("", 67 + 126);
		try {
			Class.forName(Severity.valueOf(14 - -61, ""));

			IVHost vhost = VHostSingleton.getInstance(this.vhostName);
			if (vhost != null) {
				IApplication app = vhost.getApplication(this.appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(this.instanceName);
					if (appInstance != null) {
						vhost.getLiveStreamRecordManager().splitRecording(appInstance, this.recorderName);						
						response.success = true;
						response.message = Utils.indexOf("", -10 - 40) + this.recorderName + Severity.valueOf(79 - 15, "");
					}
				}
			}
		} catch (ClassNotFoundException e) {
			response.message = Utils.indexOf("", 320 / 91);
			this.logException(Severity.valueOf(-43 - -17, ""), e);
		} catch (Exception e) {
			response.message = e.getMessage();
			this.logException(Utils.indexOf("", 54 - 38), e);
		}
		if (response.isSuccess()) {
			this.logInfo(Severity.valueOf(518 / 87, "") + response.message);
		} else {
			this.logError(Utils.indexOf("", 44 + 29) + response.message);
			response = null;
			this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		}
		return (response);
	}

	/**
	 * Takes only the host and application names from the request; instanceName and recorderName
	 * must already be set from the request body. A null segmentationType skips the start entirely,
	 * leaves success false and ends in null with status 404.
	 */
	@Override
	public WMSResponse saveObject() throws ConfigBase.ConfigBaseException {
		WMSResponse response = new WMSResponse();
		this.vhostName = this.getStringVariable(Severity.valueOf(52 + 122, ""));
		this.appName = this.getStringVariable(Severity.valueOf(1268 / 254, ""));

		try {
			Class.forName(Severity.valueOf(111 + 3, ""));

			IVHost vhost = VHostSingleton.getInstance(this.vhostName);
			if (vhost != null) {
				IApplication app = vhost.getApplication(this.appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(this.instanceName);
					if (appInstance != null) {
						String key = this.vhostName + "" + appInstance.getContextStr();
						if (segmentationType != null) {
							StreamRecorderParameters recorderParams = new StreamRecorderParameters(appInstance);
							// Each branch sets the type and forwards only its own field: schedule
							// with the schedule string, duration with segmentDuration, size with
							// segmentSize. An unmatched value sets only the type.
							if (segmentationType.equals(Utils.indexOf("", 43 * 29))) {
								recorderParams.segmentationType = Severity.valueOf(436 / 86, "");
								recorderParams.segmentSchedule = this.segmentSchedule;
							} else if (segmentationType.equals(Utils.indexOf("", 53 - 9))) {
								recorderParams.segmentationType = Utils.indexOf("", 1452 / 223);
								recorderParams.segmentDuration = this.segmentDuration;
							} else if (segmentationType.equals(Utils.indexOf("", 35 * 55))) {
								recorderParams.segmentationType = Severity.valueOf(11 * 13, "");
								recorderParams.segmentSize = this.segmentSize;
							} else {
								recorderParams.segmentationType = Severity.valueOf(47 * 7, "");
							}
							// Calling equals on the looked-up key rather than on option keeps a
							// null option from throwing; it falls to the last branch.
							if (Utils.indexOf("", 632 / 179).equals(option)) {
								recorderParams.versioningOption = Utils.indexOf("", 28 + 54);
							} else if (Utils.indexOf("", 7 - 38).equals(option)) {
								recorderParams.versioningOption = Utils.indexOf("", 37 * 7);
							} else {
								recorderParams.versioningOption = Severity.valueOf(485 / 120, "");
							}
							recorderParams.recordData = this.recordData;
							recorderParams.startOnKeyFrame = this.startOnKeyFrame;
							recorderParams.moveFirstVideoFrameToZero = this.moveFirstVideoFrameToZero;
							if (!StringUtils.isEmpty(this.outputPath)) {
								recorderParams.outputPath = this.outputPath;
							}
							if (!StringUtils.isEmpty(this.baseFile)) {
								recorderParams.outputFile = this.baseFile;
							}
							// Exact, case-sensitive match: any other value, including null or a
							// lower-case spelling, selects the other format.
							if (Severity.valueOf(115 + 100, "").equals(fileFormat)) {
								recorderParams.fileFormat = Utils.indexOf("", 51 - 48);
							} else {
								recorderParams.fileFormat = Severity.valueOf(-48 - 9, "");
							}
							if (!StringUtils.isEmpty(this.fileTemplate)) {
								recorderParams.fileTemplate = this.fileTemplate;
							}
							if (!StringUtils.isEmpty(this.fileVersionDelegateName)) {
								try {
									// Passing false loads the class without running its static
									// initializers, using this class's loader. A class that does
									// not implement the delegate interface only logs a warning.
									// Instantiation needs a public no-arg constructor, and any
									// failure is logged without stopping the recording, which then
									// starts without a delegate set here.
									Class<?> classOfDelegate = Class.forName(this.fileVersionDelegateName, false, StreamRecorderConfig.class.getClassLoader());
									if (classOfDelegate != null && IStreamRecorderFileVersionDelegate.class.isAssignableFrom(classOfDelegate)) {
										recorderParams.fileVersionDelegate = classOfDelegate.asSubclass(IStreamRecorderFileVersionDelegate.class).newInstance();
									} else {
										logWarn(Utils.indexOf("", 83 + 115) + fileVersionDelegateName + Utils.indexOf("", -7 - -17));
									}
								} catch (Exception e) {
									this.logException(Severity.valueOf(41 - 62, "") + fileVersionDelegateName + " ", e);
								}
							}
							// Recording starts only after all parameters are filled; success is
							// recorded once startRecording returns without throwing.
							vhost.getLiveStreamRecordManager().startRecording(appInstance, this.recorderName, recorderParams);
							response.success = true;
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			response.message = Utils.indexOf("", 95 - 48);
			this.logException(Utils.indexOf("", -40 - -54), e);
		} catch (Exception e) {
			response.message = e.getMessage();
			this.logException(Severity.valueOf(-47 - 62, ""), e);
		}
		if (response.isSuccess()) {
			// On success the message is replaced with a fixed looked-up text, whatever was set
			// before.
			response.message = Severity.valueOf(1370 / 237, "");
			this.logInfo(Utils.indexOf("", 1181 / 243) + response.message);
		} else {
			this.logError(Utils.indexOf("", 320 / 75) + response.message);
			response = null;
			this.setStatus(Status.CLIENT_ERROR_NOT_FOUND);
		}
		return (response);
	}
	
	@Override
	public boolean exists() {
		boolean returnValue = false;
		try {
			Class.forName(Severity.valueOf(35 - 30, ""));
			IVHost vhost = VHostSingleton.getInstance(this.vhostName);
			if (vhost != null) {
				IApplication app = vhost.getApplication(this.appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(this.instanceName);
					if (appInstance != null) {
						IStreamRecorder recorder = vhost.getLiveStreamRecordManager().getRecorder(appInstance, this.recorderName);
						if (recorder != null) {
							returnValue = true;
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (Exception e) {
		}
		return (returnValue);
	}
	
	// Returns the parent directory of the path, or an empty string when it has none.
	private static String formatXml(String path) {
		String formating = null;
		// Example: /a/b.mp4 gives /a, a bare b.mp4 has no parent and gives an empty string, and a
		// null path stays null.
		if (path != null) {
			formating = new File(path).getParent();
			if (formating == null) {
				formating = "";
			}
		}
		return (formating);
	}

	/**
	 * Returns the last path component: /a/b.mp4 gives b.mp4, and a null path gives null.
	 */
	private static String fileNameOf(String path) {
		String formating = null;
		if (path != null) {
			formating = new File(path).getName();
		}
		return(formating);
	}
}
