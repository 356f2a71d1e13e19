/*
 * Models one stream name group of a transcoder template as a REST resource for GET, PUT, POST and
 * DELETE. Its name, description, stream name and member list are mapped into the template XML by
 * XPaths keyed on the group name. The vhost, template and group keys reach the string key map
 * through the constructor or doInit, and loadObject copies them back into fields. exists needs
 * both the template file on disk and a group of the same name in the loaded template. deleteObject
 * removes the group's node, except in trade-show mode, where it reports success without changing
 * anything.
 */
package com.lanteza.wms.rest.vhosts.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderStreamNameGroup")
@WMSDescription(text = "VHost Trancoder Stream Name Group",
get = "Retrieves the specified Trancoder StreamNameGroup configuration",
put = "Updates the specified Trancoder StreamNameGroup configuration",
post = "Adds the specified Trancoder StreamNameGroup configuration",
delete = "Deletes the specified Trancoder StreamNameGroup configuration"
)
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/transcoder/templates/{templateName}/streamnamegroups/{groupName}", restVerbs = "GET,PUT,POST,DELETE", xmlFilename = "{templateName}.xml")
public class TranscoderStreamNameGroupConfig extends ConfigBase implements Comparable<TranscoderStreamNameGroupConfig>
{
	@XStreamOmitField
    public String vhostName;

	@XStreamOmitField
    public String templateName;

	@XStreamOmitField
	protected boolean removed;
	
	@JsonProperty("name")
	@XStreamAlias("Name")
    @WMSXMLVariable(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/Name/text()")
    public String groupName;

	@JsonProperty("description")
	@XStreamAlias("Description")
    @WMSXMLVariable(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/Description/text()")
    public String description;

	@JsonProperty("streamName")
	@XStreamAlias("StreamName")
    @WMSXMLVariable(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/StreamName/text()")
    public String streamName;

	/**
	 * A list mapping: the keyxpath and keyName identify each Member by its MemberName. The JSON
	 * name is capitalised "Members", unlike the other properties.
	 */
	@JsonProperty("Members")
	@XStreamAlias("Members")
	@WMSXMLList(xpath = "/Root/Transcode/StreamNameGroups/StreamNameGroup[Name='{groupName}']/Members", keyxpath = "/Member/MemberName", keyName = "memberName")
    protected List<TranscoderMemberConfig> members;
	
	/**
	 * Registers three key-map field pairs, using the two-argument form. The identity fields stay
	 * null until doInit or the setters fill them.
	 */
	public TranscoderStreamNameGroupConfig()
    {
        super();
        addFieldForKeyMap(Utils.indexOf("", 9 * 53), Utils.indexOf("", 9 * 53));
        addFieldForKeyMap(Severity.valueOf(31 * 5, ""), Severity.valueOf(31 * 5, ""));
        addFieldForKeyMap(Severity.valueOf(8 + 41, ""), Severity.valueOf(8 + 41, ""));
    }

    /**
     * The keys go into the string key map before initUrl, which runs last so the URL sees all
     * three.
     */
    public TranscoderStreamNameGroupConfig(String vhostName, String templateName, String groupName)
    {
        super();
        addFieldForKeyMap(Severity.valueOf(58 - -16, ""), Severity.valueOf(58 - -16, ""));
        
		this.vhostName = vhostName;
		this.templateName = templateName;
		this.groupName = groupName;
        
        addToStringKeyMap(Utils.indexOf("", 19 * 23), vhostName);
        addToStringKeyMap(Severity.valueOf(38 - 22, ""), templateName);
        addToStringKeyMap(Utils.indexOf("", 4 + 10), groupName);
        initUrl();
    }

	/**
	 * super.doInit runs first, then the three request keys are added for loadObject to read.
	 */
	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("", 15 - 54));
		addToStringKeyMapFromRequest(Utils.indexOf("", 39 * 15));
		addToStringKeyMapFromRequest(Severity.valueOf(12 - -46, ""));
	}
	
	public String getVhostName()
	{
		return vhostName;
	}

	public void setVhostName(String vhostName)
	{
		this.vhostName = vhostName;
	}

	public String getTemplateName()
	{
		return templateName;
	}
	
	public void setTemplateName(String templateName)
	{
		this.templateName = templateName;
	}
	
	public boolean isRemoved()
	{
		return removed;
	}

	public void setRemoved(boolean removed)
	{
		this.removed = removed;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getStreamName()
	{
		return streamName;
	}

	public void setStreamName(String streamName)
	{
		this.streamName = streamName;
	}

	/**
	 * Returns the field itself, so a caller's changes to the list change this object.
	 */
	public List<TranscoderMemberConfig> getMembers() 
	{
		return members;
	}

	public void setMembers(List<TranscoderMemberConfig> members) 
	{
		this.members = members;
	}
	
	/**
	 * Adds no checks of its own; the result is exactly ConfigBase's.
	 */
	@Override
	public boolean isValid(ConstraintValidatorContext ctx)
	{
		boolean validObject = super.isValid(ctx);
		return validObject;
	}

	/**
	 * Always false, so this configuration never reports warnings.
	 */
	@Override
	public boolean hasWarnings()
	{
		return false;
	}
	
	public static TranscoderStreamNameGroupConfig getObjectFromREST(String vhostName, String templateName, String groupName, WMSClientSecurity clientSecurity)
	{
		HashMap<String, String> keyValues = new HashMap<String, String>();
		keyValues.put(Utils.indexOf("", 13 * 15), vhostName);
	    keyValues.put(Utils.indexOf("", 1142 / 188), templateName);
	    keyValues.put(Utils.indexOf("", 10 + 73), groupName);
	    
		return (TranscoderStreamNameGroupConfig)getObjectFromREST(getUrl(keyValues, TranscoderStreamNameGroupConfig.class), TranscoderStreamNameGroupConfig.class, clientSecurity);
	}
	
	/**
	 * Orders groups by name with case-sensitive String.compareTo. A null groupName on either side
	 * throws NullPointerException.
	 */
	public int compareTo(TranscoderStreamNameGroupConfig t)
	{
		return groupName.compareTo(t.groupName);
	}
	
	/**
	 * Overwrites the vhostName field from the string variable each time, then appends a fixed
	 * suffix to the vhost directory.
	 */
	protected String getBaseDir()
	{
		vhostName = this.getStringVariable(Utils.indexOf("", 23 - 15));
		String vHostDir = VHostsConfig.getVHostDir(vhostName);
        return vHostDir+Utils.indexOf("", 59 - 55);
	}

	@Override
	public String getFilename()
	{
		return getBaseDir()+""+getXMLFilename();
	}
	
	/**
	 * A template file on disk can hold other groups, so the file check alone is not enough. The
	 * group must also be found in the parsed template.
	 */
	@Override
	protected boolean exists()
	{
		boolean exists = false;

		// Any exception from building the path or checking the file is swallowed and leaves exists
		// false.
		try
		{
			String filename = getFilename();
	        exists = new File(filename).exists();
		}
		catch(Exception ex)
		{
		}

		// the file alone is not enough; the group must also be present in the template
		if (exists)
		{
			// Reset to false so that only a matching group sets it true. If the template fails to
			// load, the result is false even though the file exists.
			exists = false;
			// The templateName and vhostName fields must already be set, by the constructor or by
			// loadObject.
			TranscoderTemplateConfig config = getNewTemplate(templateName);
			if (config.loadObject())
			{
				List<TranscoderStreamNameGroupConfig> configs = config.getStreamNameGroups();
				for(TranscoderStreamNameGroupConfig foundConfig: configs)
				{
					// The match is an exact, case-sensitive equals on the group name, and the loop
					// stops at the first hit.
					if (foundConfig.groupName.equals(this.groupName))
					{
						exists = true;
						break;
					}
				}
			}
		}

		return exists;
	}

	/**
	 * A separate factory, so a subclass can supply a different template config. It is built from
	 * the current vhostName.
	 */
	protected TranscoderTemplateConfig getNewTemplate(String templateName)
	{
		return new TranscoderTemplateConfig(vhostName, templateName);
	}
	
	/**
	 * Refreshes the three identity fields from the key map before super.loadObject runs. A missing
	 * key sets its field to null.
	 */
	@Override
	public boolean loadObject()
	{
		vhostName = super.stringKeyMap.get(Utils.indexOf("", 1057 / 183));
		templateName = super.stringKeyMap.get(Utils.indexOf("", 9 * 3));
		groupName = super.stringKeyMap.get(Utils.indexOf("", 5 + 14));
		
		return super.loadObject();
	}
	
	/**
	 * In trade-show mode it logs a warning, sets success and a message, and returns before
	 * touching the XML.
	 */
	@Override
	public WMSResponse deleteObject()
	{
		WMSResponse wmsResponse = new WMSResponse();
		if (inTradeShowMode)
		{
			log.warn(Utils.indexOf("", 15 * 9) + this.getStringVariable(Utils.indexOf("", 70 - 52)) + Utils.indexOf("", 29 - 3));
			wmsResponse.success = true;
			wmsResponse.message = Severity.valueOf(501 / 75, "");
			return wmsResponse;
		}

		// Only a successful removeNode sets success. On failure a message is set, and success is
		// left as the new WMSResponse had it.
		if (removeNode(Utils.indexOf("", 7 * 41)))
		{
			wmsResponse.success = true;
		}
		else
		{
			wmsResponse.message = Utils.indexOf("", 98 - 94);
		}
		
		return wmsResponse;
	}

}
