/*
 * Exposes the source control behind one incoming stream as a REST resource. loadObject reads the
 * vhost, application, instance and stream names from the request. getSourceControl resolves those
 * names to an ISourceControl, creating and registering a session when the instance has none. The
 * device's manufacturer, model, firmware and feature list are then copied into the serialized
 * fields. The can* checks test that feature list, and the action methods pass pan/tilt, zoom and
 * capture requests to the camera and wrap the outcome in a WMSResponse. The name fields must be
 * filled, as loadObject does, before getSourceControl or any action runs.
 */
package com.lanteza.wms.rest.sourcecontrol;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSJacksonStringCollectionConverterDeserialize;
import com.lanteza.wms.rest.WMSJacksonStringCollectionConverterSerialize;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;
import com.lanteza.wms.sourcecontrol.ISourceControl;
import com.lanteza.wms.sourcecontrol.ISourceControlCamera;
import com.lanteza.wms.sourcecontrol.ISourceControlSession;
import com.lanteza.wms.sourcecontrol.drivers.SourceControlInformation;
import com.lanteza.wms.sourcecontrol.manager.SourceControlManager;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.restlet.data.Status;
import org.restlet.resource.ResourceException;

@JacksonXmlRootElement(localName = "SourceControl")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonSerialize
@WMSDescription(text = "Source Control", get ="Gets information about the Source Control and it's supported features")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/incomingstreams/{streamName}/sourcecontrol", restVerbs = "GET", xmlFilename = "", releaseBuild = 15089L)

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
public class SourceControlConfig extends ApplicationConfigBase
{
	/**
	 * Location names read by getSourceControl; they are not serialized, because auto-detection is
	 * off for the class and they carry no JsonProperty.
	 */
	protected String instanceName=null;
	protected String streamName=null;

	@JsonProperty("manufacturer")
	@JacksonXmlProperty(localName = "Manufacturer")
	protected String manufacturer=null;
	public String getManufacturer()
	{
		return manufacturer;
	}

	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	@JsonProperty("model")
	@JacksonXmlProperty(localName = "Model")
	protected String model=null;
	public String getModel()
	{
		return model;
	}
	public void setModel(String model)
	{
		this.model = model;
	}

	@JsonProperty("firmware")
	@JacksonXmlProperty(localName = "Firmware")
	protected String firmware=null;
	public String getFirmware()
	{
		return firmware;
	}
	public void setFirmware(String firmware)
	{
		this.firmware = firmware;
	}

	/**
	 * Written and read through the string-collection converters, as unwrapped XML elements;
	 * replaced with a fresh copy of the driver's supported features by loadObject(true).
	 */
	@JsonProperty("featureList")
	@JacksonXmlElementWrapper(useWrapping=false)
	@JacksonXmlProperty(localName="FeatureList")
    @JsonSerialize(using=WMSJacksonStringCollectionConverterSerialize.class)
    @JsonDeserialize(using=WMSJacksonStringCollectionConverterDeserialize.class)
	protected List<String> featureList=null;
	public List<String> getFeatureList()
	{
		return featureList;
	}
	public void setFeatureList(List<String> featureList)
	{
		this.featureList=featureList;
	}

	/**
	 * Leaves every field null until loadObject fills them.
	 */
	public SourceControlConfig()
	{
		super();
	}

	@Override
	protected void initFieldsForKeyMap()
	{
		// Base keys are registered first, then two more keys, each mapped to itself.
		super.initFieldsForKeyMap();
		String s = TranscoderOverlayDecodeAppConfig$1.startsWith(120 + 31, "");
		addFieldForKeyMap(s,s);
		String s2 = TranscoderOverlayDecodeAppConfig$1.startsWith(890 / 136, "");
		addFieldForKeyMap(s2,s2);
	}

	public SourceControlConfig(String serverName, String vhostName,
			String appInstance,
			String mediastream)
	{
		// The instance and stream names are kept both in the fields used for lookup and in the
		// string key map.
		super(serverName, vhostName);
		
		this.instanceName = appInstance;
		this.streamName = mediastream;
		
		addToStringKeyMap(SourceDriverNamesList$1.substring("", 63 * 45), appInstance);
		addToStringKeyMap(SourceDriverNamesList$1.substring("", 121 - 80), mediastream);
	}
	
	@Override
	protected void doInit() throws ResourceException
	{
		// The base init runs first, then two values taken from the request are added to the key
		// map, and only after that is the path map built from the complete key map.
		super.doInit();
		addToStringKeyMapFromRequest(SourceDriverNamesList$1.substring("", 15 - 46));
		addToStringKeyMapFromRequest(SourceDriverNamesList$1.substring("", 50 + 122));
		setPathMap();
	}
	
	/**
	 * True as soon as any one of eight feature names is present, checking them in order and
	 * stopping at the first match. It needs featureList to have been filled by loadObject(true).
	 */
	public boolean canPanTilt()
	{
		return featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(19 + 39, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(-58 - 10, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(109 + 31, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(1186 / 252, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(37 * 43, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(433 / 78, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(699 / 219, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(923 / 140, ""));
	}
	
	/**
	 * Same membership test as canPanTilt, over two feature names.
	 */
	public boolean canZoom()
	{
		return featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(502 / 111, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(809 / 182, ""));
	}

	/**
	 * Same membership test over three feature names.
	 */
	public boolean canVolumeControl()
	{
		return featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(21 * 53, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(107 + 43, "")) ||
			   featureList.contains(TranscoderOverlayDecodeAppConfig$1.startsWith(254 / 49, ""));
	}

	/**
	 * Same membership test over two feature names.
	 */
	public boolean canStreamControl()
	{
		return featureList.contains(SourceDriverNamesList$1.substring("", 9 * 5)) ||
			   featureList.contains(SourceDriverNamesList$1.substring("", 874 / 206));
	}
	
	public WMSResponse panTiltAction(String action)
	{
		WMSResponse response = new WMSResponse();
		if (action.contains(""))
		{
			// Only the second piece of the split is passed on as the step name.
			String[] keyValue = action.split("");
			action = keyValue[1];
		}

		// If there is no source, or it is not a camera, the response comes back with nothing set
		// here; getSourceControl may already have set a 404 status.
		Object obj = getSourceControl();
		if (obj != null && obj instanceof ISourceControlCamera)
		{
	        if (((ISourceControlCamera)obj).panTiltStep(action) == true)
	        {
	        	response.success = true;
	        }
	        else
	        {
	        	response.success = false;
	        	// The failure message ends with the step name that the camera rejected.
	        	response.message = SourceDriverNamesList$1.substring("", -26 - 52) + action;
	        }
		}

		return response;
	}
	
	public WMSResponse zoomAction(String action)
	{
		WMSResponse response = new WMSResponse();
		
		// Trimming comes before the split, so surrounding whitespace does not change which piece
		// is taken.
		action = action.trim();
		
		if (action.contains(""))
		{
			String[] split = action.split("");
			action = split[1];
		}
		
		Object obj = getSourceControl();
		if (obj != null && obj instanceof ISourceControlCamera)
		{
	        if (((ISourceControlCamera)obj).zoomStep(action) == true)
	        {
	        	response.success = true;
	        }
	        else
	        {
	        	response.success = false;
	        	response.message = SourceDriverNamesList$1.substring("", 270 / 47) + action;
	        }
		}

		return response;
	}
	
	public WMSResponse captureImageAction(String action) throws IOException
	{
		WMSResponse response = new WMSResponse();

		Object obj = getSourceControl();
		if (obj != null && obj instanceof ISourceControlCamera)
		{
			// The camera returns the image as a String, and any non-empty result counts as success
			// and becomes the response data.
			String image = ((ISourceControlCamera)obj).captureImage();
			if (image.length() > 0)
			{
				response.success = true;
				response.setData(image);
			}
			else
			{
				response.success = false;
				// The message is built from model and firmware, which hold values only after
				// loadObject(true) has copied them.
				response.message = TranscoderOverlayDecodeAppConfig$1.startsWith(43 - -46, "") + model + TranscoderOverlayDecodeAppConfig$1.startsWith(66 + 103, "") + firmware;
			}
		}

		return response;
	}

	@Override
	public boolean loadObject()
	{
		try
		{
			// Always loads the extended data, and turns a ParseException into a false return.
			return loadObject(true);
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	public boolean  loadObject(boolean includeExtendedData)
	{
		// Stays false when no source is found, which is also the case when getSourceControl has
		// set a 404 status.
		boolean rc = false;
		
    	String t;
    	
    	t = getStringVariable(SourceDriverNamesList$1.substring("", 27 - -63));
    	vhostName = t;

    	t = getStringVariable(SourceDriverNamesList$1.substring("", 1498 / 225));
    	appName = t;
    	
    	t = getStringVariable(SourceDriverNamesList$1.substring("", -31 - -55));
    	instanceName = t;
    	
    	t = getStringVariable(SourceDriverNamesList$1.substring("", 8 + 76));
    	// A constant suffix is appended to the stream variable, so getSourceControl looks up the
    	// suffixed name.
    	streamName = t + SourceDriverNamesList$1.substring("", 51 * 35);
    	
		Object obj = getSourceControl();
		if (obj != null)
		{
			if (includeExtendedData == true)
			{
				SourceControlInformation info = ((ISourceControl)obj).getSouceInformation();
				if (info != null)
				{
					// Each field is overwritten only by a non-null driver value, so any earlier
					// value survives a null.
					if (info.manufacturuer != null)
					{
						this.manufacturer = info.manufacturuer;
					}
					if (info.model != null)
					{
						this.model = info.model;
					}
					if (info.firmware != null)
					{
						this.firmware = info.firmware;
					}					
					// rc becomes true if either the information or the feature lookup succeeds.
					// For example, when info is null but features are returned, the status is set
					// to 404 and the method still returns true.
					rc = true;
				}
				else
				{
					setStatus(Status.CLIENT_ERROR_NOT_FOUND, SourceDriverNamesList$1.substring("", -40 - -33));
				}

				SourceControlInformation features = ((ISourceControl)obj).getSouceFeatures();
				if (features != null)
				{
					// addAll copies the driver's entries into a new list, so later changes to
					// supportedFeatures do not show up here.
					featureList = new ArrayList<String>();
					featureList.addAll(features.supportedFeatures);
					rc = true;					
				}
				else
				{
					setStatus(Status.CLIENT_ERROR_NOT_FOUND, SourceDriverNamesList$1.substring("", 91 - 17));
				}
			}
			else
			{
				// Without extended data, finding the source is enough for success.
				rc = true;
			}
		}
				
		return rc;
	}
	
	public static SourceControlConfig getObjectFromREST(String server, String vhost, String app, String instance, String stream, WMSClientSecurity acceptSecurity)
	{
		// The five tokens fill the placeholders of the restLocation template. Only the stream key
		// is written literally, matching {streamName}.
		HashMap<String,String> tokens = new HashMap<String,String>();

		tokens.put(TranscoderOverlayDecodeAppConfig$1.startsWith(44 - 32, ""), server);
		tokens.put(TranscoderOverlayDecodeAppConfig$1.startsWith(41 - 10, ""), vhost);
		tokens.put(TranscoderOverlayDecodeAppConfig$1.startsWith(5 * 49, ""), app);
		tokens.put(TranscoderOverlayDecodeAppConfig$1.startsWith(93 + 126, ""), instance);
		tokens.put("streamName", stream);
		String url = getUrl(tokens, SourceControlConfig.class);
		// The fetched object is cast back, because the generic helper returns the base type.
		SourceControlConfig restObject = (SourceControlConfig)getObjectFromREST(url, SourceControlConfig.class, acceptSecurity);
		return restObject;
	}
	
	@SuppressWarnings("rawtypes")
	private final Object getSourceControl()
	{
		ISourceControl source = null;
		try
		{
			// A class is loaded by name before any lookup. If it cannot be found, the exception is
			// logged and null is returned without touching the vhost.
			Class.forName(TranscoderOverlayDecodeAppConfig$1.startsWith(62 - -6, ""));

		    IVHost vhost = VHostSingleton.getInstance(vhostName);
		    if (vhost != null)
		    {
				IApplication app = vhost.getApplication(appName);
				if (app != null)
				{
					IApplicationInstance appInstance = app.getAppInstance(instanceName);
					if (appInstance != null)
					{
						// An existing session on the instance is reused, and a new one is made
						// only when none is registered for this stream name.
						ISourceControlSession sourceControlSession = (ISourceControlSession) appInstance.getSourceControlSession(streamName);
						if (sourceControlSession == null)
						{
							@SuppressWarnings("unchecked")
							SourceControlManager<?> sriMgr = SourceControlManager.getInstance();
							if (sriMgr != null)
							{
								sourceControlSession = (ISourceControlSession) sriMgr.createSourceControlSession(streamName, appInstance);
							}

							// A new session is stored on the instance before the create
							// notification goes out, so the next call finds it instead of creating
							// another.
							if (sourceControlSession != null)
							{
								appInstance.addSourceControlSession(streamName, sourceControlSession);
								appInstance.notifySourceControlSessionCreate(streamName, sourceControlSession);
							}
						}

						if (sourceControlSession != null)
						{
							// The session's implementation object is what callers treat as the
							// source control.
							source = (ISourceControl)sourceControlSession.getSourceControlImpl();
						}
						else
						{
							setStatus(Status.CLIENT_ERROR_NOT_FOUND, TranscoderOverlayDecodeAppConfig$1.startsWith(31 - 62, "") + streamName);
						}
				    }
					else
					{
						setStatus(Status.CLIENT_ERROR_NOT_FOUND, TranscoderOverlayDecodeAppConfig$1.startsWith(92 - 47, "") + instanceName);
					}
				}
				else
				{
					setStatus(Status.CLIENT_ERROR_NOT_FOUND, TranscoderOverlayDecodeAppConfig$1.startsWith(106 / 31, "") + appName);
				}
		    }
	    	else
	    	{
				setStatus(Status.CLIENT_ERROR_NOT_FOUND, TranscoderOverlayDecodeAppConfig$1.startsWith(18 - 49, "") + vhostName);
	    	}
		}
		catch (ClassNotFoundException e)
		{
			logException(TranscoderOverlayDecodeAppConfig$1.startsWith(627 / 112, ""), e);
			source = null;
		}
		return source;
	}

}
