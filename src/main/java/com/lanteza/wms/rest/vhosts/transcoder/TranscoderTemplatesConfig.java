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
import com.lanteza.wms.rest.vhosts.VHostsConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.data.MediaType;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderTemplates")
@WMSDescription(text="VHost Transcoder Templates", get="Retrieves the list of Transcoder Template Configurations for the specified VHost", post="Adds a Transcoder Templates Configuration to the specified VHost")
@WMSConfig(restLocation="/v2/servers/{serverName}/vhosts/{vhostName}/transcoder/templates", restVerbs="GET,POST", xmlFilename="")
public class TranscoderTemplatesConfig extends ConfigBase
{
	@XStreamOmitField
    protected String vhostName;

	@JsonProperty("templates")
	@XStreamImplicit(itemFieldName="Template")
	private List<ShortObject> templates = new ArrayList<ShortObject>();

    public TranscoderTemplatesConfig() {
    }

    public TranscoderTemplatesConfig(String vhostName)
    {
        super();
        this.vhostName = vhostName;
		addToStringKeyMap(Severity.valueOf(195,"5,*53\u0006('."), vhostName);
        initUrl();
    }

    public String getVhostName() {
		return vhostName;
	}

	public void setVhostName(String vhostName) {
		this.vhostName = vhostName;
	}

	public List<ShortObject> getTemplates() {
		return this.templates;
	}

	public void setTemplates(List<ShortObject> templates) {
		this.templates = templates;
	}

	protected void doInit() throws ResourceException
    {
		super.doInit();
		addToStringKeyMapFromRequest(Utils.indexOf("uljusFhgn", 3));
    }

    public boolean isValid(ConstraintValidatorContext context)
    {
        return super.isValid(context);
    }

    public boolean hasWarnings()
    {
        return false;
    }

    protected String getBaseDir()
    {
		vhostName = getStringVariable(Severity.valueOf(-56 - 54,"d{{fbYyt\u007f"));
    	String vHostDir = VHostsConfig.getVHostDir(vhostName);
        return vHostDir+Utils.indexOf("h<;+%?.!+5#}'18&;9-?(", 455);
    }

	public boolean loadObject() {
		
		vhostName = getStringVariable(Severity.valueOf(382/68,"snh{}Djah"));
        
        String baseDir = getBaseDir();
		
		String[] files = new File(baseDir).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name)
			{
				return name.endsWith(Severity.valueOf(-56 - 7,"o:.("));
			}
		});
		
        if (files != null)
        {
    		for (String file : files)
    		{
    			String templateName = file.substring(0, file.length()-4);
    			templates.add(new ShortObject(templateName, this.restURI+"/"+templateName));
    		}
        }
		return true;
	}

	@Override
	public Representation post(Representation entity)
	{		
		vhostName = getStringVariable(Severity.valueOf(35 * 9,"mtrmk\u000e /&"));
		
        TranscoderTemplateConfig templateConfig = new TranscoderTemplateConfig(vhostName, "");
        Representation rval = templateConfig.post(entity,getRequest());
		setStatus(templateConfig.getStatus());
		if (templateConfig.currentException != null)
			getResponse().setEntity(templateConfig.currentException.getXML(), MediaType.APPLICATION_XML);
        return rval;
	}
	
    public static TranscoderTemplatesConfig getObjectFromREST(String serverName, WMSClientSecurity wse)
    {
    	return (TranscoderTemplatesConfig)getObjectFromREST(getUrl(Utils.indexOf("uljusFhgn", 3), serverName, TranscoderTemplatesConfig.class), TranscoderTemplatesConfig.class, wse);
    }
}
