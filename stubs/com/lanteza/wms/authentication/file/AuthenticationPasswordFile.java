/* Stand-in for the media server (the host that loads the REST module): not the real thing. */
package com.lanteza.wms.authentication.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A user password file: one user a line, "name password group1|group2", '#' starts a comment.
 * Read when asked for, written back on each change.
 */
public class AuthenticationPasswordFile
{
	protected File file;
	protected Map<String, String> passwordVals = new LinkedHashMap<String, String>();
	protected Map<String, List<String>> groupVals = new LinkedHashMap<String, List<String>>();

	public AuthenticationPasswordFile(File file)
	{
		this.file = file;
	}

	protected synchronized void read()
	{
		this.passwordVals.clear();
		this.groupVals.clear();
		if (!this.file.isFile())
			return;
		try
		{
			for (String line : Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8))
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\s+");
				if (fields.length < 2)
					continue;
				List<String> groups = new ArrayList<String>();
				if (fields.length > 2)
					groups.addAll(Arrays.asList(fields[2].split("\\|")));
				this.passwordVals.put(fields[0], fields[1]);
				this.groupVals.put(fields[0], groups);
			}
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected synchronized boolean write()
	{
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> entry : this.passwordVals.entrySet())
		{
			out.append(entry.getKey()).append(' ').append(entry.getValue());
			List<String> groups = this.groupVals.get(entry.getKey());
			if (groups != null && !groups.isEmpty())
				out.append(' ').append(String.join("|", groups));
			out.append('\n');
		}
		try
		{
			Files.write(this.file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public synchronized Map<String, String> getPasswordVals()
	{
		read();
		return new LinkedHashMap<String, String>(this.passwordVals);
	}

	public synchronized Map<String, List<String>> getGroupVals()
	{
		read();
		return new LinkedHashMap<String, List<String>>(this.groupVals);
	}

	public synchronized String getPassword(String username)
	{
		read();
		return this.passwordVals.get(username);
	}

	public synchronized boolean addUser(String username, String password, List<String> groups)
	{
		read();
		if (this.passwordVals.containsKey(username))
			return false;
		return putUser(username, password, groups);
	}

	public synchronized boolean updateUser(String username, String password, List<String> groups)
	{
		read();
		if (!this.passwordVals.containsKey(username))
			return false;
		if (password == null)
			password = this.passwordVals.get(username);
		return putUser(username, password, groups);
	}

	public synchronized boolean deleteUser(String username)
	{
		read();
		if (this.passwordVals.remove(username) == null)
			return false;
		this.groupVals.remove(username);
		return write();
	}

	protected boolean putUser(String username, String password, List<String> groups)
	{
		this.passwordVals.put(username, password);
		this.groupVals.put(username, groups == null ? new ArrayList<String>() : new ArrayList<String>(groups));
		return write();
	}
}
