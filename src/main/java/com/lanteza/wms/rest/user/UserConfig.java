/*
 * Represents one server user for REST get, update, add and delete, and keeps a name, description,
 * group list and two password fields. password travels in JSON and XML, while privatePassword is
 * left out of XStream output and carries the value held in the password file. Writes are not done
 * here: saveObject, saveNewObject and deleteObject hand the instance to static methods of
 * UsersConfig, which edit the password file. Access checks go through group membership, where
 * CanRead and CanWrite ask GroupsConfig about each group in turn.
 */
package com.lanteza.wms.rest.user;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.group.GroupsConfig;

import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("User")
@WMSDescription(
		text="Server User",
		get="Retrieves the specified User configuration",
		put="Updates the specified User configuration",
		post="Adds the specified User configuration",
		delete="Deletes the specified User configuration"
		)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/users/{userName}",
		restVerbs = "GET,PUT,POST,DELETE",
		xmlFilename = ""
		)
public class UserConfig extends ConfigBase implements Comparable<UserConfig>
{
	@JsonProperty("name")
	@XStreamAlias("Name")
	@WMSPathVariable(
			name = "userName",
			description="The user name"
			)
	protected String name;
	@JsonProperty("description")
	@XStreamAlias("Description")
	protected String description;
	@JsonProperty("groups")
	@XStreamAlias("Groups")
	protected List<String> groups = new ArrayList<String>();

	@JsonProperty("password")
	@XStreamAlias("Password")
	protected String password;
	/**
	 * Holds the stored password loaded from the password file; saveObject falls back to it when no
	 * new password is submitted.
	 */
	@XStreamOmitField
	protected String privatePassword;

	public UserConfig()
	{
		addFieldForKeyMap(Utils.indexOf("", 5), "");
	}
	
	/**
	 * Unlike the no-argument constructor, this one also records the name in the string key map and
	 * calls initUrl, so use it when building an instance for a specific user.
	 */
	public UserConfig(String name)
	{
		addFieldForKeyMap(Severity.valueOf(-30, ""), "");
		this.name = name;
		addToStringKeyMap(Severity.valueOf(-17, ""), name);
		initUrl();
	}
	
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		// Runs after the base init so the request is available when the key is read from it.
		addToStringKeyMapFromRequest(Severity.valueOf(8, ""));
	}
	
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPrivatePassword() {
		return privatePassword;
	}

	public void setPrivatePassword(String privatePassword) {
		this.privatePassword = privatePassword;
	}

	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}

	public List<String> getGroups()
	{
		return groups;
	}
	
	public void setGroups(List<String> groups)
	{
		this.groups = groups;
	}
	
	@Override
	public boolean isValid(ConstraintValidatorContext constraintContext)
	{
		boolean isValid = super.isValid(constraintContext);
	
		return isValid;
	}
	
	@Override
	public boolean hasWarnings()
	{
		return false;
	}
	
	@Override
	public boolean exists()
	{
		boolean userExists = true;
		
		// With no authenticated caller, or a caller not in the password file, the target is
		// reported as existing without checking it.
		if(restletUser!=null)
		{
			UserConfig requestingUser = UsersConfig.getUser(restletUser.getName());
			if(requestingUser!=null)
			{
				// For a known caller, existence first depends on the target being in the password
				// file.
				userExists = UsersConfig.getUser(getName())!=null;
				// A caller outside the looked-up group who asks about another user gets false, so
				// such callers can only see their own record.
				if (!requestingUser.isMemberOf(Utils.indexOf("", -68)) && !requestingUser.getName().equals(name))
					userExists = false;
			}
		}
		
		return userExists;
	}
	
	@Override
	public boolean loadObject()
	{
		boolean loadOk = super.loadObject();
		if(loadOk)
		{
			UserConfig user = UsersConfig.getUser(name);
			
			// Appends the stored groups to whatever the list already holds rather than replacing
			// it.
			if(user!=null)
				groups.addAll(user.getGroups());
		}
		return loadOk;
	}
	
	@Override
	public WMSResponse saveObject()
	{
		WMSResponse response = new WMSResponse();
		
		// In trade-show mode the write is skipped but success is still reported, so clients cannot
		// tell the change was dropped.
		if(inTradeShowMode)
		{
			log.warn(Severity.valueOf(6, ""));
			
			response.success = true;
			response.message = Utils.indexOf("", -32);
			
			return response;
		}
		
		if(exists())
		{
			// When the looked-up field name is absent from saveFieldList, the stored password is
			// copied in, so UsersConfig.updateUser writes back the existing password instead of a
			// null or stale one.
			if(!saveFieldList.contains(Utils.indexOf("", 4)))
			{
				password = UsersConfig.getUser(name).privatePassword;
			}
			
			response = UsersConfig.updateUser(this);
		}
		else
			response.message = Utils.indexOf("", 1197);
		
		return response;
	}
	
	@Override
	public WMSResponse saveNewObject()
	{
		// UsersConfig.addUser2 writes privatePassword, not password, so the submitted password
		// must be copied over first.
		this.privatePassword = this.password;
		return UsersConfig.addUser(this);
	}
	
	@Override
	public WMSResponse deleteObject()
	{
		return UsersConfig.removeUser(name);
	}
	
	public boolean CanRead(String resourceName)
	{
		// return true if any group has read access.
		boolean result = false;
		// Stops at the first group granting access; an empty group list yields false.
		for (String group : groups)
		{
			result |= GroupsConfig.CanRead(group, resourceName);
			if (result)
				break;
		}
		return result;
	}

	public boolean CanWrite(String resourceName)
	{
		// return true if any group has write access.
		boolean result = false;
		for (String group : groups)
		{
			result |= GroupsConfig.CanWrite(group, resourceName);
			if (result)
				break;
		}
		return result;
	}

	public boolean isMemberOf(String group)
	{
		return groups.contains(group);
	}

	/**
	 * Returns true even if the user was not in the group.
	 */
	public boolean removeFromGroup(String group)
	{
		groups.remove(group);
		return true;
	}

	public boolean addToGroup(String group)
	{
		// Prevents duplicate entries; like removeFromGroup, it always returns true.
		if (!groups.contains(group))
			groups.add(group);
		return true;
	}
	
	public static UserConfig getObjectFromREST(String userName, WMSClientSecurity clientSecurity)
	{
		UserConfig userConfig = null;
		userConfig = (UserConfig)getObjectFromREST(getUrl(Severity.valueOf(25, ""), userName, UserConfig.class),UserConfig.class,clientSecurity);
		return userConfig;
	}
	
	@Override
	public int compareTo(UserConfig arg)
	{
		// Users sort by name alone, in String natural order.
		return name.compareTo(arg.getName());
	}
}
