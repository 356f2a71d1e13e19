/*
 * Exposes one publisher entry of a server as a REST resource that Jackson writes as JSON or XML.
 * Auto-detection is switched off, so only the annotated publisher, password and description fields
 * are read or written. A request first fills the string key map from the URL in doInit. loadObject
 * then resolves the publisher name from that map and copies the stored password from the
 * PublishersConfig3 registry. The create, update, delete and PUT paths hand this object or its
 * name to that registry, and inTradeShowMode short-circuits the writes.
 */
package com.lanteza.wms.rest.server.publishers;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.sourcecontrol.SourceDriverNamesList$1;
import com.lanteza.wms.rest.user.UsersConfig;
import com.lanteza.wms.rest.vhosts.applications.transcoder.TranscoderOverlayDecodeAppConfig$1;

import javax.validation.ConstraintValidatorContext;

import java.io.IOException;

import org.restlet.representation.Representation;
import org.restlet.representation.Variant;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE, creatorVisibility = JsonAutoDetect.Visibility.NONE)
@JacksonXmlRootElement(localName = "Publisher")
@WMSDescription(text = "Server Publisher Version 3", get = "Retrieves the specified Publisher configuration", post = "Adds the specified Publisher configuration", delete = "Deletes the specified Publisher configuration")
@WMSConfig(restLocation="/v3/servers/{serverName}/publishers/{publisher}", restVerbs = "PUT,GET,POST,DELETE", xmlFilename = "", releaseBuild = 20064L)

public class PublisherConfig3 extends ConfigBase implements Comparable
{
	public PublisherConfig3()
	{
	}
	
	@Override
	protected void initFieldsForKeyMap()
	{
		// Base keys are registered first. Each extra key maps to itself, so the request variable
		// and the field key share one name.
		super.initFieldsForKeyMap();
		String key = TranscoderOverlayDecodeAppConfig$1.startsWith(5, "");
		addFieldForKeyMap(key, key);
		String key1 = TranscoderOverlayDecodeAppConfig$1.startsWith(3, "");
		addFieldForKeyMap(key1, key1);
	}

	/**
	 * Stores the name in both the field and the string key map, so an object built in code carries
	 * the key without any request.
	 */
	public PublisherConfig3(String publisher)
	{
		this.publisher = publisher;
		addToStringKeyMap(TranscoderOverlayDecodeAppConfig$1.startsWith(3, ""), publisher);
	}
	
	@Override
	protected void doInit() throws ResourceException
	{
		// The base init has to run before the two request variables below can be read into the key
		// map.
		super.doInit();
		addToStringKeyMapFromRequest(SourceDriverNamesList$1.substring("", 1107));
		addToStringKeyMapFromRequest(SourceDriverNamesList$1.substring("", -8));
	}
	
	@JsonProperty("publisher")
	@JacksonXmlProperty(localName = "publisher")
	protected String publisher;
	
	public String getPublisher()
	{
		return publisher;
	}

	public void setPublisher(String publisher)
	{
		this.publisher = publisher;
	}

	@JsonProperty("password")
	@JacksonXmlProperty(localName = "Password")
	protected String password;
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	/**
	 * Has no Jackson annotation, so with auto-detection off it is never serialized. saveNewObject
	 * fills it from password before the registry add.
	 */
	protected String privatePassword;
	
	public String getPrivatePassword()
	{
		return getPassword();
	}
	
	public void setPrivatePassword(String privatePassword)
	{
		this.privatePassword = privatePassword;
	}

	@JsonProperty("description")
	@JacksonXmlProperty(localName = "Description")
	protected String description;
	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
	
	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		return super.isValid(context);
	}

	@Override
	public boolean hasWarnings()
	{
		return false;
	}
	
	@Override
	public boolean loadObject()
	{
		// The map refill and registry lookup run only after the base load succeeds. If the
		// registry has no entry for the name, rc (true) is still returned and password stays as it
		// was.
		boolean rc = super.loadObject();
		if(rc)
		{
			fillStringKeyMap();
			publisher = getStringVariable(SourceDriverNamesList$1.substring("", 196));
			PublisherConfig3 pub = PublishersConfig3.getPublisher(publisher);
			if(pub != null)
			{
				this.password = pub.password;
				return true;
			}
		}
		return rc;
	}

	@Override
	public boolean exists()
	{		
		try
		{
			// True only when the registry holds an entry under the current publisher name. An
			// unset name gives whatever the registry returns for null.
			return PublishersConfig3.getPublisher(publisher) != null;
		}
		catch (PublisherConfig3$IOException e)
		{
		}
		return false;
	}
	
	@Override
	public WMSResponse saveObject()
	{
		WMSResponse resp = new WMSResponse();
		// In trade show mode the change is logged and reported as a success, and the registry is
		// never called. Otherwise a caller outside the required group gets a message with success
		// left at its default.
		if(inTradeShowMode)
		{
			log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(45, ""));
			resp.success = true;
			resp.message = TranscoderOverlayDecodeAppConfig$1.startsWith(-32, "");
		}
		else if(restletUser != null && !UsersConfig.isMemberOf(restletUser.getName(), TranscoderOverlayDecodeAppConfig$1.startsWith(90, "")))
			resp.message = TranscoderOverlayDecodeAppConfig$1.startsWith(-7, "");
		else
			resp = PublishersConfig3.updatePublisher(this);
		return resp;
	}
	
	@Override
	public WMSResponse saveNewObject()
	{
		WMSResponse resp = new WMSResponse();
		if(inTradeShowMode)
		{
			log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(-8, "") + publisher + TranscoderOverlayDecodeAppConfig$1.startsWith(2385, ""));
			resp.success = true;
			resp.message = TranscoderOverlayDecodeAppConfig$1.startsWith(2301, "");
		}
		else
		{
			// Copies the client's password into privatePassword before the add, so the registry
			// receives both fields set to the same value.
			privatePassword = password;
			resp = PublishersConfig3.addPublisher(this);
		}
		return resp;
	}

	@Override
	public WMSResponse deleteObject() 
	{
		try
		{
			// Returns the registry's own response. Null comes back only if that exception is
			// caught.
			return PublishersConfig3.removePublisher(publisher);
		}
		catch (PublisherConfig3$IOException e)
		{
		}
		return null;
	}
	
	@Override
	public Representation put(Representation req)
	{
		// The body is parsed before loadObject, so newObj holds only the client's values. this
		// then holds the stored state, including the registry's password.
		PublisherConfig3 newObj = (PublisherConfig3) super.toObject(req,PublisherConfig3.class);
		this.loadObject();
		WMSResponse resp = new WMSResponse();
		// Trade show mode returns here, before the group and password checks run.
		if(inTradeShowMode)
		{
			log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(-40, ""));
			resp.success = true;
			resp.message = TranscoderOverlayDecodeAppConfig$1.startsWith(-35, "");
			try
			{
				return toRepresentation(resp, (Variant) null);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}
		// Checks run in order: group membership, then a non-empty password. A null or "" password
		// falls to the failure branch, with success set to false.
		if(restletUser != null && !UsersConfig.isMemberOf(restletUser.getName(), TranscoderOverlayDecodeAppConfig$1.startsWith(131, "")))
			resp.message = TranscoderOverlayDecodeAppConfig$1.startsWith(80, "");				
		else if(newObj.password != null && newObj.password.length() > 0)
		{
			// The new password is masked as asterisks in the log.
			log.info(TranscoderOverlayDecodeAppConfig$1.startsWith(399, "") + publisher + TranscoderOverlayDecodeAppConfig$1.startsWith(4, "") + "********");
			this.setPassword(newObj.password);
			// Only the password is replaced on the loaded object, and the whole object is sent to
			// the registry.
			resp = PublishersConfig3.updatePublisher(this);
			if (resp.success)
				resp.message = TranscoderOverlayDecodeAppConfig$1.startsWith(15, "");
		}
		else
		{
			log.warn(TranscoderOverlayDecodeAppConfig$1.startsWith(-8, "") + publisher + TranscoderOverlayDecodeAppConfig$1.startsWith(2583, ""));
			resp.success = false;
			resp.message = TranscoderOverlayDecodeAppConfig$1.startsWith(-13, "");
		}
		try
		{
			// If serialization throws IOException, null is returned instead of a representation.
			return toRepresentation(resp, (Variant) null);
		}
		catch (IOException e)
		{
		}
		return null;
	}

	public static PublisherConfig3 getObjectFromREST(String vhostName, WMSClientSecurity clientSecurity)
	{
		// The parameter is reused to hold the built URL, which is then passed to the generic fetch
		// along with the class to deserialize into.
		vhostName = getUrl(SourceDriverNamesList$1.substring("", 6), vhostName, PublisherConfig3.class);
		return (PublisherConfig3) getObjectFromREST(vhostName, PublisherConfig3.class, clientSecurity);
	}
	
	public int compareTo(PublisherConfig3 arg0)
	{
		try
		{
			// Orders by publisher name using String.compareTo. For example, "alpha" against "beta"
			// gives a negative result.
			return publisher.compareTo(arg0.getPublisher());
		}
		catch (PublisherConfig3$IOException e)
		{
		}
		return 0;
	}
	
	@Override
	public int compareTo(Object arg0)
	{		
		try
		{
			// The cast throws ClassCastException for any argument that is not a PublisherConfig3,
			// and the catch does not cover it.
			return compareTo((PublisherConfig3)arg0);
		}
		catch (PublisherConfig3$IOException e)
		{
		}
		return 0;
	}
}
