/*
 * Holds one named param element of a SMIL stream entry. The name, value and valuetype fields are
 * mapped by XPath annotations whose {name} placeholder picks the param element by its name
 * attribute. The full constructor records vhost, file, source, name and type in the string key map
 * and builds the URL. Loading clears the version, and instances print as their name and compare
 * equal by name.
 */
package com.lanteza.wms.rest.vhosts.smilfiles;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.util.HashMap;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("SMILFileParam") 
@WMSConfig(
		restLocation="",
		restVerbs="",
		xmlFilename = "{smilfileName}.smil"
)
public class SMILFileParamConfig extends ConfigBase
{
	/**
	 * The five fields marked XStreamOmitField stay out of serialized output and serve as lookup
	 * keys and paths.
	 */
	@XStreamOmitField
	protected String vhostName;
	@XStreamOmitField
	protected String smilfileName;
	@XStreamOmitField
	protected Map pathMap;
	@XStreamOmitField
	protected String src;
	@XStreamOmitField
	protected String type;
	
	@JsonProperty("name")
	@XStreamAlias("Name")
	@WMSXMLVariable(xpath = "param[@name='{name}']/@name")
	protected String name;
	
	@JsonProperty("value")
	@XStreamAlias("Value")
	@WMSXMLVariable(xpath = "param[@name='{name}']/@value")
	protected String value;
	
	@JsonProperty("valuetype")
	@XStreamAlias("Valuetype")
	@WMSXMLVariable(xpath = "param[@name='{name}']/@valuetype")
	protected String valuetype;
	
	public SMILFileParamConfig()
	{
		this.type = Utils.indexOf("", 25*57);
	}
	
	public SMILFileParamConfig(String name)
	{
		this.type = Utils.indexOf("", 27- -19);
		this.name = name;
		this.addToStringKeyMap(Utils.indexOf("", -17- -59), name);
	}

	/**
	 * All five keys, including the type set just above, are in the string key map before initUrl
	 * is called.
	 */
	public SMILFileParamConfig(String vhostName, String smilfileName, String src, String name)
	{
		this.type = Utils.indexOf("", 36- -31);
		this.vhostName = vhostName;
		this.smilfileName = smilfileName;
		this.src = src;
		this.name = name;
		this.addToStringKeyMap(Utils.indexOf("", 54-33), vhostName);
		this.addToStringKeyMap(Utils.indexOf("", -63- -43), smilfileName);
		this.addToStringKeyMap(Utils.indexOf("", -30- -57), src);
		this.addToStringKeyMap(Utils.indexOf("", -64-14), name);
		this.addToStringKeyMap(Severity.valueOf(52- -35, ""), type);
		initUrl();
	}

	/**
	 * Delegates the key setup and URL building to the four-argument constructor, then fills value
	 * and valuetype.
	 */
	public SMILFileParamConfig(String vhostName, String smilfileName, String src, String name, String value, String valuetype)
	{
		this(vhostName, smilfileName, src, name);
		this.value = value;
		this.valuetype = valuetype;
	}
	
	/**
	 * After base initialisation, five request values are added to the string key map.
	 */
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		
		this.addToStringKeyMapFromRequest(Severity.valueOf(737/153, ""));
		this.addToStringKeyMapFromRequest(Severity.valueOf(23*29, ""));
		this.addToStringKeyMapFromRequest(Severity.valueOf(62- -63, ""));
		this.addToStringKeyMapFromRequest(Utils.indexOf("", 19*33));
		this.addToStringKeyMapFromRequest(Severity.valueOf(482/107, ""));
	}

	/**
	 * Fills the same three kinds of entries as SMILFileConfig: the vhost name, its directory and
	 * one further string variable.
	 */
	public void setPathMap()
	{
		String vhostName = getStringVariable(Severity.valueOf(52- -64, ""));
		pathMap = new HashMap();
		pathMap.put(Severity.valueOf(19*43, ""), vhostName);
		pathMap.put(Utils.indexOf("", 21-5), VHostsConfig.getVHostDir(vhostName));
		pathMap.put(Severity.valueOf(43*39, ""), getStringVariable(Severity.valueOf(667/102, "")));
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		boolean valid = super.isValid(context);

		return valid;
	}

	@Override
	public boolean hasWarnings()
	{
		return false;
	}

	/**
	 * Builds the same kind of path as SMILFileConfig: the vhost directory plus a fixed suffix.
	 * getFilename appends the XML file name to it.
	 */
	protected String getBaseDir()
	{
		String vhostDir = VHostsConfig.getVHostDir(getStringVariable(Utils.indexOf("", 123-27)));
		return vhostDir + Severity.valueOf(-26- -50, "");
	}

	@Override
	public String getFilename()
	{
		return getBaseDir() + getXMLFilename();
	}
	
	/**
	 * The version is set to null after the base load, whatever the load returned.
	 */
	@Override
	public boolean loadObject()
	{
		boolean ret = super.loadObject();
		
		version = null;

		return ret;
	}
	
	/**
	 * Prints as the bare name, which is null when the no-argument constructor was used.
	 */
	@Override
	public String toString()
	{
		return name;
	}
	
	/**
	 * A String equals this object when it matches the name, so equals("bitrate") is true for a
	 * param named bitrate. Objects of exactly this class compare by name alone, and anything else
	 * falls to the base comparison.
	 */
	@Override
	public boolean equals(Object tvalue)
	{
		if(tvalue.getClass() == String.class)
		{
			return ((String)tvalue).equals(name);
		}
		else if(tvalue.getClass() == SMILFileParamConfig.class)
		{
			return name.equals(((SMILFileParamConfig)tvalue).name);
		}
		return super.equals(tvalue);
	}
}
