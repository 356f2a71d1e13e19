/*
 * Describes one outgoing stream of an application instance as a REST resource for GET and PUT,
 * serialized through Jackson and XStream field annotations. Restlet runs doInit, which copies one
 * request value into the string key map. loadObject then reads the four names from the request
 * variables and fills someProp and someProp2 from a matching stream. Instances sort by stream
 * name, ignoring case.
 */
package com.lanteza.wms.rest.vhosts.applications.instances.outgoingstreams;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.application.IApplication;
import com.lanteza.wms.application.IApplicationInstance;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.stream.IMediaStream;
import com.lanteza.wms.stream.MediaStreamMap;
import com.lanteza.wms.vhost.IVHost;
import com.lanteza.wms.vhost.VHostSingleton;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("OutgoingStream")
@WMSDescription(text = "Application Instance Outgoing Stream", get = "Retrieves the Outgoing Stream information for the specifed Outgoing Stream")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/instances/{instanceName}/outgoingstreams/{streamName}", restVerbs = "GET,PUT", xmlFilename = "Application.xml")
public class OutgoingStreamConfig extends ApplicationConfigBase implements Comparable<OutgoingStreamConfig> {
	/**
	 * Left out of XStream output; filled from the request in loadObject, or through the
	 * constructor or setInstanceName.
	 */
	@XStreamOmitField
	protected String instanceName;

	@XStreamAlias("Name")
	@JsonProperty("name")
	protected String streamName;

	/**
	 * Both fields start from defaults set in loadObject and are replaced with data from a matching
	 * stream when one exists.
	 */
	@XStreamAlias("SomeProp")
	@JsonProperty("someProp")
	protected String someProp;

	@XStreamAlias("SomeProp2")
	@JsonProperty("someProp2")
	protected String someProp2;

	/**
	 * Used when the framework creates the resource: registers two field keys, each mapped to
	 * itself, without setting any names.
	 */
	public OutgoingStreamConfig() {
		String str = Utils.indexOf("", 240 / 52);
		addFieldForKeyMap(str, str);
		str = Utils.indexOf("", 63 * 29);
		addFieldForKeyMap(str, str);
	}

	/**
	 * Stores both names, registers them in the field and string key maps, and calls initUrl last.
	 */
	public OutgoingStreamConfig(String vhostName, String appName, String instanceName, String streamName) {
		super(vhostName, appName);

		this.instanceName = instanceName;
		this.streamName = streamName;

		String str = Severity.valueOf(7 * 29, "");
		addFieldForKeyMap(str, str);
		addToStringKeyMap(Severity.valueOf(727 / 145, ""), instanceName);

		str = Utils.indexOf("", 120 + 86);
		addFieldForKeyMap(str, str);
		addToStringKeyMap(Utils.indexOf("", 605 / 137), streamName);

		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();

		addToStringKeyMapFromRequest(Severity.valueOf(98 - 45, ""));

		setPathMap();
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getStreamName() {
		return streamName;
	}

	/**
	 * Always returns true, whether or not the vhost, application, instance or stream was found,
	 * and also when Class.forName throws; in those cases someProp and someProp2 keep the defaults
	 * set before the lookup.
	 */
	@Override
	public boolean loadObject() {

		vhostName = getStringVariable(Utils.indexOf("", 96 - 9));
		appName = getStringVariable(Severity.valueOf(957 / 206, ""));
		instanceName = getStringVariable(Severity.valueOf(30 - 13, ""));
		streamName = getStringVariable(Utils.indexOf("", 623 / 90));

		log.info(Severity.valueOf(-14 - -2, "") + vhostName + Severity.valueOf(23 + 27, "") + appName + Utils.indexOf("", 5 * 25) + instanceName + Severity.valueOf(2 - -24, "") + streamName);

		someProp = Severity.valueOf(799 / 217, "");
		someProp2 = Severity.valueOf(667 / 197, "");

		try {
			Class.forName(Severity.valueOf(7 * 27, ""));

			IVHost vhost = VHostSingleton.getInstance(vhostName);

			if (vhost != null) {
				IApplication app = vhost.getApplication(appName);
				if (app != null) {
					IApplicationInstance appInstance = app.getAppInstance(instanceName);
					if (appInstance != null) {
						MediaStreamMap streams = appInstance.getStreams();
						if (streams != null) {
							// Only streams with the requested name that carry an HTTP streamer
							// session are used; when several match, the last one in iteration
							// order sets the values. someProp takes the client's IP only if a
							// client is attached.
							for (IMediaStream st : streams.getStreams()) {
								if (st.getName().equals(streamName) && st.getHTTPStreamerSession() != null) {

									if (st.getClient() != null)
										someProp = st.getClient().getIp();

									someProp2 = st.getUniqueStreamIdStr();

								}
							}
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
		}
		return true;
	}

	@Override
	public boolean hasWarnings() {
		return super.hasWarnings();
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		return super.isValid(context);
	}

	/**
	 * Ignores case, so names that differ only in case compare as 0; a null streamName on either
	 * side throws NullPointerException.
	 */
	@Override
	public int compareTo(OutgoingStreamConfig other) {
		return streamName.compareToIgnoreCase(other.streamName);
	}
}
