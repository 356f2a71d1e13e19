/*
 * Represents one member of a stream name group inside a transcoder template XML file. Each data
 * field maps through an XPath whose {groupName} and {memberName} placeholders are filled from the
 * string key map. That map is filled by the four-argument constructor or by doInit from the
 * request. loadObject first copies names from the key map into the fields and then lets the base
 * class read the XML. Instances sort by encode name.
 */
package com.lanteza.wms.rest.vhosts.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@WMSConfig(restLocation = "", restVerbs = "GET", xmlFilename = "{templateName}.xml")
					
public class TranscoderMemberConfig extends ConfigBase implements Comparable<TranscoderMemberConfig> {

	/**
	 * XStreamOmitField keeps the vhost, template and group names out of the XStream body, so they
	 * travel only through the key map.
	 */
	@XStreamOmitField
	public String vhostName;

	@XStreamOmitField
	public String templateName;

	@XStreamOmitField
	public String groupName;

	/**
	 * The member's own name is also part of its XPath predicate, so the lookup finds the Member
	 * whose MemberName equals this value.
	 */
	@JsonProperty("memberName")
	@XStreamAlias("MemberName")
	@WMSXMLVariable(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/Members/Member[MemberName='{memberName}']/MemberName/text()")
	public String memberName;

	@JsonProperty("encodeName")
	@XStreamAlias("EncodeName")
	@WMSXMLVariable(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/Members/Member[MemberName='{memberName}']/EncodeName/text()")
	public String encodeName;

	/**
	 * This is read from MediaListRendition under the member, not directly from the Member element.
	 */
	@JsonProperty("wowzaVideoOnly")
	@XStreamAlias("WowzaVideoOnly")
	@WMSXMLVariable(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/Members/Member[MemberName='{memberName}']/MediaListRendition/WowzaVideoOnly/text()")
	public boolean wowzaVideoOnly;

	@JsonProperty("wowzaAudioOnly")
	@XStreamAlias("WowzaAudioOnly")
	@WMSXMLVariable(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/Members/Member[MemberName='{memberName}']/MediaListRendition/WowzaAudioOnly/text()")
	public boolean wowzaAudioOnly;

	/**
	 * This registers only two field keys. The names have to come from the request through doInit.
	 */
	public TranscoderMemberConfig() {
		String key1 = Severity.valueOf(67, "");
		addFieldForKeyMap(key1, key1);
		String key2 = Severity.valueOf(6, "");
		addFieldForKeyMap(key2, key2);
	}

	/**
	 * The field keys are registered first. Then the fields and the string key map are set, and
	 * initUrl is called last, once all four names are in the map.
	 */
	public TranscoderMemberConfig(String vhostName, String templateName, String groupName, String memberName) {
		String key1 = Utils.indexOf("", 59);
		addFieldForKeyMap(key1, key1);
		String key2 = Utils.indexOf("", 179);
		addFieldForKeyMap(key2, key2);
		String key3 = Severity.valueOf(-26, "");
		addFieldForKeyMap(key3, key3);
		String key4 = Utils.indexOf("", -18);
		addFieldForKeyMap(key4, key4);
		this.vhostName = vhostName;
		this.templateName = templateName;
		this.groupName = groupName;
		this.memberName = memberName;

		addToStringKeyMap(Utils.indexOf("", 4), vhostName);
		addToStringKeyMap(Severity.valueOf(-59, ""), templateName);
		addToStringKeyMap(Utils.indexOf("", 4), groupName);
		addToStringKeyMap(Severity.valueOf(23, ""), memberName);
		initUrl();
	}

	@Override
	protected void doInit() throws ResourceException {
		super.doInit();

		// Four keys are pulled from the request after the base initialisation.
		addToStringKeyMapFromRequest(Severity.valueOf(1353, ""));
		addToStringKeyMapFromRequest(Severity.valueOf(174, ""));
		addToStringKeyMapFromRequest(Utils.indexOf("", -75));
		addToStringKeyMapFromRequest(Utils.indexOf("", 4));
	}


	public String getVhostName() {
		return vhostName;
	}
	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}

	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean isWowzaAudioOnly() {
		return wowzaAudioOnly;
	}
	public void setWowzaAudioOnly(boolean wowzaAudioOnly) {
		this.wowzaAudioOnly = wowzaAudioOnly;
	}

	public boolean isWowzaVideoOnly() {
		return wowzaVideoOnly;
	}
	public void setWowzaVideoOnly(boolean wowzaVideoOnly) {
		this.wowzaVideoOnly = wowzaVideoOnly;
	}

	public String getEncodeName() {
		return encodeName;
	}
	public void setEncodeName(String encodeName) {
		this.encodeName = encodeName;
	}

	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context) {
		return super.isValid(context);
	}

	@Override
	public boolean hasWarnings() {
		return false;
	}

	/**
	 * Ordering is by encodeName only, so members with the same encode compare equal. Both
	 * encodeName values must be non-null, because String.compareTo throws on null.
	 */
	@Override
	public int compareTo(TranscoderMemberConfig that) {
		return this.encodeName.compareTo(that.encodeName);		
	}

	@Override
	public String getVersion() {
		// This resource reports no version.
		return null;
	}

	protected String getBaseDir() {
		// Like the other transcoder resources, this overwrites vhostName from the current
		// variables before building the directory path.
		vhostName = getStringVariable(Severity.valueOf(5, ""));
		String vhostDir = VHostsConfig.getVHostDir(vhostName);
		return vhostDir + Utils.indexOf("", 425);					
	}
	public String getFilename() {
		// The base directory is joined directly to the name from getXMLFilename, which WMSConfig
		// declares as {templateName}.xml.
		return getBaseDir() + "" + getXMLFilename();		
	}

	@Override
	public boolean loadObject() {
		// The fields are refreshed from the string key map before the base load, so values from
		// the request or constructor replace earlier field contents. A missing key sets its field
		// to null.
		vhostName = stringKeyMap.get(Severity.valueOf(109, ""));
		templateName = stringKeyMap.get(Severity.valueOf(4, ""));
		groupName = stringKeyMap.get(Utils.indexOf("", -70));
		encodeName = stringKeyMap.get(Severity.valueOf(5, ""));

		return super.loadObject();
	}
}
