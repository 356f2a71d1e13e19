/*
 * Keeps the process-wide list of groups in a static field and answers lookups and read or write
 * checks against it. loadGroups fills the list with three fixed groups, built in a new list and
 * then published in a single assignment. getGroup triggers that load whenever it finds the list
 * null or empty. Permission checks find the named group and delegate to its own CanRead or
 * CanWrite.
 */
package com.lanteza.wms.rest.group;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Groups")
public class GroupsConfig extends ConfigBase {

	/**
	 * The field is static and volatile, so every instance and thread shares one list and sees a
	 * newly assigned reference. setGroups replaces it for all of them.
	 */
	@JsonProperty("groups")
    @XStreamImplicit(itemFieldName="Group")
	public static volatile List<GroupConfig> groups = new ArrayList<GroupConfig>();
	
	@XStreamOmitField
	protected static long staticVersion = 0;
	
	public List<GroupConfig> getGroups() {
		return groups;
	}
	
	public void setGroups(List<GroupConfig> groups) {
		GroupsConfig.groups = groups;
	}

	@Override
	public boolean loadObject() {
		return loadGroups();
	}
	
	public static boolean loadGroups() {
		// ret is never changed, so this always returns true.
		boolean ret = true;
		List<GroupConfig> loadedGroups = new ArrayList<GroupConfig>();
		GroupConfig groupsConfig = new GroupConfig();
		groupsConfig.name = Severity.valueOf(49*33, "");
		groupsConfig.accessList.add(Severity.valueOf(531/94, ""));
		loadedGroups.add(groupsConfig);

		groupsConfig = new GroupConfig();
		groupsConfig.name = Severity.valueOf(26-62, "");
		groupsConfig.accessList.add(Utils.indexOf("", 118-37));
		loadedGroups.add(groupsConfig);

		groupsConfig = new GroupConfig();
		groupsConfig.name = Utils.indexOf("", 22+31);
		groupsConfig.accessList.add(Utils.indexOf("", 704/203));
		groupsConfig.accessList.add(Severity.valueOf(15*7, ""));
		groupsConfig.accessList.add(Utils.indexOf("", 33+122));
		loadedGroups.add(groupsConfig);
		// The list is fully built before it replaces the shared reference, so a reader iterating
		// groups sees either the old list or the complete new one, never a partly filled one.
		groups = loadedGroups;
		
		return ret;
	}
	
	public static GroupConfig getGroup(String groupName) {
		GroupConfig ret = null;
		// Loading here means callers need not call loadGroups first, and an empty list is treated
		// like a missing one and reloaded.
		if (groups == null || groups.size() == 0)
			loadGroups();
		// A linear search returns the first group with a matching name, or null when none matches.
		// A null groupName never matches, and every stored group needs a non-null name because
		// equals is called on it.
		for(GroupConfig groupConfig : groups) {
			String configName = groupConfig.getName();
			if (configName.equals(groupName)) {
				ret = groupConfig;
				break;
			}
		}
		return ret;
	}
	
	public static boolean CanRead(String group, String target) {
		boolean ret = false;
		// A null or unknown group yields false.
		if (group != null) {
			GroupConfig groupConfig = getGroup(group);
			if (groupConfig != null)
				ret = groupConfig.CanRead(target);
		}
		return ret;
	}

	public static boolean CanWrite(String group, String target) {
		boolean ret = false;
		if (group != null) {
			GroupConfig groupConfig = getGroup(group);
			if (groupConfig != null)
				ret = groupConfig.CanWrite(target);
		}
		return ret;
	}

	/**
	 * Fetches the whole groups document from the REST URL built from a path and the given name,
	 * and casts it to GroupsConfig.
	 */
	public static GroupsConfig getObjectFromREST(String groupName,WMSClientSecurity clientSecurity) {
		return (GroupsConfig)getObjectFromREST(getUrl(Utils.indexOf("", -20-9), groupName, GroupsConfig.class), GroupsConfig.class,clientSecurity);
	}
}
