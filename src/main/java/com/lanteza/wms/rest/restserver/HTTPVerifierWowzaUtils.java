/*
 * Looks up the plain password for a user name in the password file named by UsersConfig. It
 * returns null when no file is configured, when the password file registry or the file cannot be
 * obtained, or when the user has no entry.
 */
package com.lanteza.wms.rest.restserver;

import com.lanteza.wms.authentication.file.AuthenticationPasswordFile;
import com.lanteza.wms.authentication.file.AuthenticationPasswordFiles;
import com.lanteza.wms.rest.user.UsersConfig;

import java.io.File;

public class HTTPVerifierWowzaUtils
{
	public static String getPassword(String username)
	{
		String retObj = null;

		String userPasswordFile = UsersConfig.getUserPasswordFile();
		if (userPasswordFile != null)
		{
			AuthenticationPasswordFiles pwInstance = AuthenticationPasswordFiles.getInstance();
			if (pwInstance != null)
			{
				AuthenticationPasswordFile pwFile = pwInstance.getPasswordFile(new File(userPasswordFile));
				if (pwFile != null)
				{
					retObj = pwFile.getPassword(username);
				}
			}
		}

		return retObj;
	}

}
