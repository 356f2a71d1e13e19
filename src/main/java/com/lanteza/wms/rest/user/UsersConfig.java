/*
 * Serves the list of server users and accepts new ones by POST. Users live in a password file
 * under the base path, and staticUsers is a shared cache rebuilt from that file on every
 * loadAdminPassword call. loadObject and getUser both trigger that reload, so reads follow the
 * file's current contents. updateUser, removeUser and addUser edit the file directly and report
 * the outcome in a WMSResponse; they do not refresh the cache, which catches up on the next
 * reload. Each write except addUser2 short-circuits in trade-show mode.
 */
package com.lanteza.wms.rest.user;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.authentication.file.AuthenticationPasswordFile;
import com.lanteza.wms.authentication.file.AuthenticationPasswordFiles;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;

@JsonAutoDetect(JsonMethod.NONE)
@WMSDescription(
		text="Server Users",
		get="Retrieves the list of server Users",
		post="Adds a new server User to the list"
		)
@WMSConfig(
		restLocation = "/v2/servers/{serverName}/users",
		restVerbs = "GET,POST",
		xmlFilename = ""
		)
@XStreamAlias("Users")
public class UsersConfig extends ConfigBase
{
	@JsonProperty("users")
	@XStreamImplicit(itemFieldName="User")
	public List<UserConfig> users = new ArrayList<UserConfig>();
	
    /**
     * Replaced wholesale rather than edited in place; being volatile, a reader in another thread
     * sees either the old list or the complete new one.
     */
    @XStreamOmitField
	public static volatile List<UserConfig> staticUsers = null;
    @XStreamOmitField
	protected static long staticVersion = 0;
	
	public List<UserConfig> getUsers()
	{
		return users;
	}	
	public void setUsers(List<UserConfig> users)
	{
		this.users = users;
	}

	@Override
	public boolean loadObject()
	{
		// Refreshes staticUsers from the file before the list is filled from it.
		loadAdminPassword();
		users.clear();
		
		// A request with no authenticated user gets every cached user, or an empty list if the
		// file has never been read.
		if(restletUser==null)
		{
			if(staticUsers !=null)
				users.addAll(staticUsers);
		}
		else
		{
			UserConfig user = getUser(restletUser.getName());
			// Members of the looked-up group see all users; anyone else sees only their own
			// record.
			if(user.isMemberOf(Severity.valueOf(32, "")))
			{
				users.addAll(staticUsers);
			}
			else
			{
				users.add(user);
			}
		}
		
		// Always reports success, even when nothing was added.
		return true;
	}
	
	public static String getUserPasswordFile()
	{
		return wowzaBasePath + Utils.indexOf("", 5);
	}
	
	/**
	 * Returns true on every path. When the password-file registry or the file itself is
	 * unavailable, staticUsers keeps its previous value instead of being cleared.
	 */
	public static boolean loadAdminPassword() 
	{
		boolean ok = true;
		
		String passwordFilePath = getUserPasswordFile();
		AuthenticationPasswordFiles passwordFiles = AuthenticationPasswordFiles.getInstance();
		if(passwordFiles != null)
		{
			AuthenticationPasswordFile passwordFile = passwordFiles.getPasswordFile(new File(passwordFilePath));
			if(passwordFile!=null)
			{
				List<UserConfig> loadedUsers = new ArrayList<UserConfig>();
				Map passwordVals = passwordFile.getPasswordVals();
				Map groupVals = passwordFile.getGroupVals();
				
				// Each user name in the file becomes one UserConfig holding its stored password
				// and its groups from the matching group entry.
				for(String userName : (Set<String>)passwordVals.keySet())
				{
					UserConfig userConfig = new UserConfig();
					userConfig.setName(userName);
					userConfig.setPrivatePassword((String)passwordVals.get(userName));
					userConfig.groups.addAll((Collection<? extends String>) groupVals.get(userName));
					loadedUsers.add(userConfig);
				}
				staticUsers = loadedUsers;

			}
		}
		
		return ok;
	}
	
	public static UserConfig getUser(String userName)
	{
		UserConfig userInfo = null;
		loadAdminPassword();

		// Linear search by exact, case-sensitive name; returns null when no user matches.
		for (UserConfig user : staticUsers)
		{
			if (user.getName().equals(userName))
			{
				userInfo = user;
				break;
			}
		}
		return userInfo;
	}
	
	/**
	 * An unknown user is reported as not a member instead of causing an error.
	 */
	public static boolean isMemberOf(String userName, String programProfile)
	{
		boolean ok = false;
		UserConfig userConfig = getUser(userName);
		if (userConfig != null)
			ok = userConfig.isMemberOf(programProfile);
		return ok;
	}
	
	public static WMSResponse updateUser(UserConfig userInfo)
	{
		WMSResponse response = new WMSResponse();
		
		if(inTradeShowMode)
		{
			log.warn(Utils.indexOf("", 2583));
			
			response.success = true;
			response.message = Severity.valueOf(47, "");
			
			return response;
		}
		
		String passwordFilePath = getUserPasswordFile();
		AuthenticationPasswordFiles passwordFiles = AuthenticationPasswordFiles.getInstance();
		if(passwordFiles != null)
		{
			AuthenticationPasswordFile passwordFile = passwordFiles.getPasswordFile(new File(passwordFilePath));
			if(passwordFile!=null)
			{
				// Writes getPassword(), which UserConfig.saveObject has already replaced with the
				// stored password when none was submitted.
				if(passwordFile.updateUser(userInfo.getName(),userInfo.getPassword(),userInfo.getGroups()))
					response.success = true;
				else
				{
					response.message = Severity.valueOf(93, "");
				}
			}
		}
		
		// If the registry or file is missing, the response comes back with no message and no
		// success flag set here.
		return response;
	}
	
	public static WMSResponse removeUser(String userName)
	{
		WMSResponse response = new WMSResponse();
		
		if(inTradeShowMode)
		{
			log.warn(Severity.valueOf(85, ""));
			
			response.success = true;
			response.message = Severity.valueOf(125, "");
			
			return response;
		}
		
		String passwordFilePath = getUserPasswordFile();
		AuthenticationPasswordFiles passwordFiles = AuthenticationPasswordFiles.getInstance();
		if(passwordFiles != null)
		{
			AuthenticationPasswordFile passwordFile = passwordFiles.getPasswordFile(new File(passwordFilePath));
			if(passwordFile!=null)
			{
				// A rejected delete gives a failure message; nothing is logged.
				if(passwordFile.deleteUser(userName))
					response.success = true;
				else
				{
					response.message = Utils.indexOf("", 124);
				}
			}
		}
		
		return response;
	}
	
	public static WMSResponse addUser(UserConfig userInfo)
	{
		WMSResponse response = new WMSResponse();
		
		if(inTradeShowMode)
		{
			log.warn(Utils.indexOf("", 5));
			
			response.success = true;
			response.message = Severity.valueOf(3, "");
			
			return response;
		}
		
		// The trade-show check is done here, so addUser2 itself always tries the write.
		return addUser2(userInfo);
	}
	
	protected static WMSResponse addUser2(UserConfig userInfo)
	{
		WMSResponse response = new WMSResponse();
		
		String passwordFilePath = getUserPasswordFile();
		AuthenticationPasswordFiles passwordFiles = AuthenticationPasswordFiles.getInstance();
		if(passwordFiles != null)
		{
			AuthenticationPasswordFile passwordFile = passwordFiles.getPasswordFile(new File(passwordFilePath));
			if(passwordFile!=null)
			{
				// Uses privatePassword, which saveNewObject fills from the submitted password just
				// before calling addUser.
				if(passwordFile.addUser(userInfo.getName(),userInfo.getPrivatePassword(),userInfo.getGroups()))
					response.success = true;
				else
				{
					response.message = Utils.indexOf("", 4);
				}
			}
		}
		
		return response;
	}
	
	@Override
	public Representation post(Representation entity)
	{
		// A fresh UserConfig parses and saves the posted body using this resource's request, so
		// creation follows the single-user path.
		UserConfig myUserConfig = new UserConfig();
		
		Representation response = myUserConfig.post(entity,this.getRequest());
		// Copies the child's HTTP status so the client sees the result of the add.
		setStatus(myUserConfig.getStatus());
		
		// On failure, the child's exception is sent as an XML body in place of the normal
		// response.
		if(myUserConfig.currentException!=null)
			getResponse().setEntity(myUserConfig.currentException.getXML(),MediaType.APPLICATION_XML);
		
		return response;
	}
	
	public static UsersConfig getObjectFromREST(WMSClientSecurity clientSecurity)
	{
		UsersConfig usersConfig = null;
		usersConfig = (UsersConfig)getObjectFromREST(getUrl(UsersConfig.class), UsersConfig.class,clientSecurity);
		return usersConfig;
	}
}
