/*
 * Serves the list of stream name groups for one transcoder template and accepts new groups for it.
 * loadObject loads the whole template through TranscoderTemplateConfig and turns each of its
 * stream name groups into a name-and-link ShortObject. A POST is handed to a fresh
 * TranscoderStreamNameGroupConfig, and its status and any error XML are copied onto this
 * resource's response. getObjectFromREST fetches the same list from a remote server by filling in
 * the vhost and template names.
 */
package com.lanteza.wms.rest.vhosts.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.ShortObject;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect( JsonMethod.NONE )
@XStreamAlias( "TranscoderStreamNameGroups" )
@WMSDescription( text = "VHost Transcoder Stream Name Groups", get = "Retrieves the list of Transcoder Stream Name Groups for the specified Template", post = "Adds a Transcoder Stream Name Groups Configuration to the specified Template" )
@WMSConfig( restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/transcoder/templates/{templateName}/streamnamegroups", restVerbs = "GET,POST", xmlFilename = "{templateName}.xml" )
public class TranscoderStreamNameGroupsConfig extends ConfigBase
{
	@XStreamOmitField
	public String vhostName;

	@XStreamOmitField
	public String templateName;
	
	/**
	 * Holds name-and-link summaries, not full group configs. It is written as repeated
	 * StreamNameGroup elements with no wrapping element, and loadObject empties and refills it.
	 */
	@JsonProperty( "streamNameGroups" )
	@XStreamImplicit( itemFieldName = "StreamNameGroup" )
	protected List<ShortObject> streamNameGroups = new ArrayList<ShortObject>();

	/**
	 * Used when the resource is created without names. It only registers two field keys, each
	 * mapped to itself, and leaves vhostName and templateName null.
	 */
	public TranscoderStreamNameGroupsConfig()
	{
		super();

		String key = Utils.indexOf("", 45 * 21);
		addFieldForKeyMap(key,key);

		key = Severity.valueOf(381 / 107, "");
		addFieldForKeyMap(key,key);

	}

	/**
	 * Both names go into the string key map before initUrl() runs, so they are in place when the
	 * URL is initialised. The two field keys are then registered, each mapped to itself.
	 */
	public TranscoderStreamNameGroupsConfig( String vhostName, String templateName )
	{
		super();
		this.vhostName = vhostName;
		this.templateName = templateName;
		addToStringKeyMap( Utils.indexOf("", 23 * 17), this.vhostName );
		addToStringKeyMap( Severity.valueOf(63 - 5, ""), this.templateName );

		initUrl();

		String key = Utils.indexOf("", 63 * 63);
		addFieldForKeyMap(key,key);

		key = Utils.indexOf("", -11 - 10);
		addFieldForKeyMap(key,key);

	}

	/**
	 * super.doInit() runs first. After it, two request values are copied into the string key map
	 * and two field keys are registered.
	 */
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();

		addToStringKeyMapFromRequest( Severity.valueOf(52 - 50, "") );
		addToStringKeyMapFromRequest( Utils.indexOf("", -27 - -6) );

		String key = Severity.valueOf(7 * 59, "");
		addFieldForKeyMap(key,key);

		key = Utils.indexOf("", 1274 / 198);
		addFieldForKeyMap(key,key);

	}

	public String getVhostName()
	{
		return vhostName;
	}

	public void setVhostName( String vhostName )
	{
		this.vhostName = vhostName;
	}
	
	public List<ShortObject> getStreamNameGroups()
	{
		return streamNameGroups;
	}

	public void setStreamNameGroups( List<ShortObject> streamNameGroups )
	{
		this.streamNameGroups = streamNameGroups;
	}

	@Override
	public boolean isValid( ConstraintValidatorContext ctx )
	{
		return super.isValid( ctx );
	}

	@Override
	public boolean hasWarnings()
	{
		return false;
	}

	/**
	 * If the template cannot be loaded, this returns false and leaves the current list untouched.
	 * On success the list is cleared first, so loading twice does not duplicate entries. Each link
	 * is restURI followed directly by the group name; for example, restURI "x/" and group "g" give
	 * "x/g".
	 */
	@Override
	public boolean loadObject()
	{
		TranscoderTemplateConfig config = new TranscoderTemplateConfig( vhostName, templateName );
		if( !config.loadObject() )
			return false;
		streamNameGroups.clear();

		for( TranscoderStreamNameGroupConfig group : config.getStreamNameGroups() )
		{
			streamNameGroups.add( new ShortObject( group.groupName, restURI + "" + group.groupName ) );
		}
		return true;
	}

	/**
	 * The status is copied whether or not the post worked. When the delegate recorded an
	 * exception, the response entity is set to that exception's XML.
	 */
	@Override
	public Representation post( Representation entity )
	{
		TranscoderStreamNameGroupConfig config = new TranscoderStreamNameGroupConfig();
		Representation representation = config.post( entity, getRequest() );
		setStatus( config.getStatus() );

		if( config.currentException != null )
			getResponse().setEntity( config.currentException.getXML(), MediaType.APPLICATION_XML );

		return representation;
	}
	
	/**
	 * Builds a two-entry property map, resolves this class's REST location from it with getUrl,
	 * and casts the fetched object.
	 */
	public static TranscoderStreamNameGroupsConfig getObjectFromREST( String vhostName, String templateName, WMSClientSecurity clientSecurity)
	{
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put(Utils.indexOf("", 12 + 27), vhostName);
		properties.put(Severity.valueOf(34 + 27, ""), templateName);
		TranscoderStreamNameGroupsConfig config = (TranscoderStreamNameGroupsConfig) getObjectFromREST( getUrl( properties , TranscoderStreamNameGroupsConfig.class), TranscoderStreamNameGroupsConfig.class, clientSecurity );
		return config;
	}
}
