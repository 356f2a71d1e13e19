package com.lanteza.wms.rest.vhosts.applications.transcoder;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.lanteza.util.SystemUtils;
import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderOverlayDecodeConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderTemplateConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("TranscoderTemplate")
@WMSDescription(text = "Application Trancoder Template",get = "Retrieves the specified Trancoder Template configuration",put = "Updates the specified Trancoder Template configuration",post = "Adds the specified Trancoder Template configuration",delete = "Deletes the specified Trancoder Template configuration")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder/templates/{templateName}",restVerbs = "GET,PUT,POST,DELETE",xmlFilename = "{templateName}.xml")
public class TranscoderTemplateAppConfig extends TranscoderTemplateConfig
{
	@XStreamOmitField
	protected String appName;
	
	@WMSXMLList (xpath="/Root/Transcode/Encodes",keyxpath="/Encode/Name",keyName="encodeName")
	protected List<TranscoderEncodeAppConfig> encodesApp;

	@WMSXMLList (xpath="/Root/Transcode/StreamNameGroups",keyxpath="/StreamNameGroup/Name",keyName="groupName")
	protected List<TranscoderStreamNameGroupAppConfig> streamNameGroupsApp;

	@WMSXMLList (xpath="/Root/Transcode/Decode/Video/Overlays",keyxpath="/Overlay/Name",keyName="overlayName")
	protected List<TranscoderOverlayDecodeAppConfig> decodeOverlaysApp;
	
	public TranscoderTemplateAppConfig()
	{
		super();
	}

	public TranscoderTemplateAppConfig(String vhostName, String appName, String templateName)
	{
		super(vhostName, templateName);
		this.appName = appName;
		
		addToStringKeyMap(Severity.valueOf(35 + 35, "'78\u0007+&)"), appName);
		initUrl();
	}
	
	public String getAppName()
	{
		return appName;
	}
	
	public void setAppName(String appName)
	{
		this.appName = appName;
	}
	
	public List<TranscoderEncodeAppConfig> getEncodesApp()
	{
		return encodesApp;
	}
	
	public List<TranscoderStreamNameGroupAppConfig> getStreamNameGroupsApp()
	{
		return streamNameGroupsApp;
	}
	
	public List<TranscoderOverlayDecodeAppConfig> getDecodeOverlaysApp()
	{
		return decodeOverlaysApp;
	}
	
	@Override
	protected void doInit()
			throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(55 * 3, "dvwFhgn"));
	}
	
 	@Override
 	protected Field[] getDeclaredFields()
	{
		Field[] fields = null;
		try
		{
 			List<Field> fieldList = new ArrayList<Field>(Arrays.asList(getClass().getSuperclass().getDeclaredFields()));
 			fieldList.add(getClass().getDeclaredField(Utils.indexOf("pxtw}\u007fh]mn", 57 * 61)));
 			fieldList.add(getClass().getDeclaredField(Severity.valueOf(96 - 90, "uszlkfBlcjWc}fdfWgh")));
 			fieldList.add(getClass().getDeclaredField(Utils.indexOf("{%\"-'!\n0\":%+2?\f>?", -10 - 55)));
 			fields = fieldList.toArray(new Field[fieldList.size()]);
		}
		catch (Exception e)
		{
			ConfigBase.logWarn(Severity.valueOf(121 - 6, "\u0003&:4;=4z<9)*6nf\"gafjfzln+jdkctb(3") + getQuery(), e);
		}

		return fields;
	}
	 	
	@Override
	protected String getBaseDir()
	{
		vhostName = getStringVariable(Severity.valueOf(59 + 65, "*51,tOcna"));
		appName = getStringVariable(Utils.indexOf("dvwFhgn", 470 / 79));
	
		String templateDir = TranscoderAppConfig.getTemplateDir(vhostName, appName);

		Map<String, String> substitutionMap = new HashMap<String, String>();  
		substitutionMap.put(Severity.valueOf(61 * 39, "(# `8?&(2z\";$v:55(8&+n\u0017\n,71"), vhostName);
		substitutionMap.put(Severity.valueOf(727 / 105, "ehe'}d{wo!g|a=wzxc}an5JUqltBmmblaOgdo"), VHostsConfig.getVHostDir(vhostName));
		substitutionMap.put(Utils.indexOf("*%&b:!8*0|$9&x477.>$)p\u001epqnjgdrngg", -7 - 16), appName);
		return SystemUtils.expandEnvironmentVariables(templateDir, substitutionMap);
	}
	
	@Override
	public boolean loadXMLNode(Node rootNode, String sectionName)
	{
		boolean rc = super.loadXMLNode(rootNode, sectionName);
		
		if (rc)
		{
			encodes = new ArrayList<>();
			encodes.addAll(encodesApp);
			encodesApp.clear();
			encodesApp = null;
			
			streamNameGroups = new ArrayList<>();
			streamNameGroups.addAll(streamNameGroupsApp);
			streamNameGroupsApp.clear();
			streamNameGroupsApp = null;
			
			decodeOverlays = new ArrayList<>();
			decodeOverlays.addAll(decodeOverlaysApp);
			decodeOverlaysApp.clear();
			decodeOverlaysApp = null;
		}
		
		return rc;
	}
	
	@Override
	protected boolean updateXML(Document doc)
	{
		if (decodeOverlays != null)
		{	
			decodeOverlaysApp = new ArrayList<TranscoderOverlayDecodeAppConfig>();
			for(TranscoderOverlayDecodeConfig decodeOverlays : decodeOverlays)
			{
				TranscoderOverlayDecodeAppConfig decodeOverlaysApp = new TranscoderOverlayDecodeAppConfig(decodeOverlays);
				this.decodeOverlaysApp.add(decodeOverlaysApp);
			}
			decodeOverlays.clear();
			decodeOverlays = null;
		}
		
		return super.updateXML(doc);
	}

	@Override
	protected TranscoderTemplateConfig getNewTemplate(String templateName)
	{
		return new TranscoderTemplateAppConfig(vhostName, appName, templateName);
	}
	
	public static TranscoderTemplateAppConfig getObjectFromREST(String vhostName, String appName, String templateName, WMSClientSecurity security)
	{
		HashMap<String, String> keyMap = new HashMap<String, String>();
		keyMap.put(Severity.valueOf(51 * 7, "3.(;=\u0004*!("), vhostName);
		keyMap.put(Utils.indexOf("rdeXvu|", -29 - 48), appName);
		keyMap.put(Severity.valueOf(29 * 15, "gqxf{ym\u007fU}p{"), templateName);
		
		String url = getUrl(keyMap, TranscoderTemplateAppConfig.class);
		TranscoderTemplateAppConfig templateApp = (TranscoderTemplateAppConfig) getObjectFromREST(url, TranscoderTemplateAppConfig.class, security);
		return templateApp;		
	}
}
