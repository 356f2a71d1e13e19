/*
 * Exposes and stores an application's transcoder settings, read from and written to
 * Application.xml through the XPath annotations on its fields. Loading the XML also loads the
 * application's transcoder templates into a TranscoderTemplatesAppConfig. That object is addressed
 * by this resource's server and the templates class's restLocation. The template directory is
 * cached per thread in the map from getUserthreadlocal; either loadXMLNode or the static
 * getTemplateDir fills it, and getTemplateDir loads a fresh config on a miss. Saving updates the
 * application info cache and, on request, creates the template directory first.
 */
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
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLVariable;
import com.lanteza.wms.rest.vhosts.VHostsConfig;
import com.lanteza.wms.rest.vhosts.applications.ApplicationsConfig;
import com.lanteza.wms.rest.vhosts.transcoder.TranscoderConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.restlet.resource.ResourceException;
import org.w3c.dom.Node;

@JsonAutoDetect(value = JsonMethod.NONE)
@XStreamAlias("Transcoder")
@WMSDescription(get = "Retrieves the Transcoder configuration for the specified Application", put = "Updates the Transcoder configuration for the specified Application", text = "Application Transcoder")
@WMSConfig(restVerbs = "GET,PUT", restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/transcoder", xmlFilename = "Application.xml")
public class TranscoderAppConfig extends TranscoderConfig
{
	@XStreamOmitField
	protected String appName;

	@JsonProperty("liveStreamTranscoder")
	@XStreamAlias("LiveStreamTranscoder")
	@WMSXMLVariable(xpath = "/Root/Application/Transcoder/LiveStreamTranscoder/text()")
	public String liveStreamTranscoder;

	@JsonProperty("templatesInUse")
	@XStreamAlias("TemplatesInUse")
	@WMSXMLVariable(xpath = "/Root/Application/Transcoder/Templates/text()")
	protected String templatesInUse;

	@JsonProperty("profileDir")
	@XStreamAlias("ProfileDir")
	@WMSXMLVariable(xpath = "/Root/Application/Transcoder/ProfileDir/text()")
	protected String profileDir;

	@JsonProperty("templateDir")
	@XStreamAlias("TemplatesDir")
	@WMSXMLVariable(xpath = "/Root/Application/Transcoder/TemplateDir/text()")
	protected String templateDir;

	/**
	 * Set only through JSON; it has no XPath mapping, so it is never read from Application.xml.
	 * When true, saveObject creates the template directory. It defaults to false and has no
	 * getter.
	 */
	@JsonProperty("createTemplateDir")
	@XStreamAlias("CreateTemplateDir")
	protected boolean createTemplateDir = false;

	/**
	 * Both arguments of addFieldForKeyMap are the same string. The two-argument constructor and
	 * doInit do the same with keys from their own calls.
	 */
	public TranscoderAppConfig()
	{
		String keyField = Severity.valueOf(52,"");
		addFieldForKeyMap(keyField, keyField);
	}

	public TranscoderAppConfig(String vhostName, String appName)
	{
		// The superclass sets up the vhost part; appName is then added to the key map before
		// initUrl runs.
		super(vhostName);
		this.appName = appName;
		addToStringKeyMap(Utils.indexOf("",1593), appName);
		initUrl();

		String keyField = Utils.indexOf("",112);
		addFieldForKeyMap(keyField, keyField);
	}

	@Override
	protected void doInit() throws ResourceException
	{
		super.doInit();
		addToStringKeyMapFromRequest(Severity.valueOf(3,""));

		String keyField = Utils.indexOf("",29);
		addFieldForKeyMap(keyField, keyField);
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getLiveStreamTranscoder()
	{
		return liveStreamTranscoder;
	}

	public void setLiveStreamTranscoder(String liveStreamTranscoder)
	{
		this.liveStreamTranscoder = liveStreamTranscoder;
	}

	public String getTemplatesInUse()
	{
		return templatesInUse;
	}

	public void setTemplatesInUse(String templatesInUse)
	{
		this.templatesInUse = templatesInUse;
	}

	public String getProfileDir()
	{
		return profileDir;
	}

	public void setProfileDir(String profileDir)
	{
		this.profileDir = profileDir;
	}

	public String getTemplateDir()
	{
		return templateDir;
	}

	public void setTemplateDir(String templateDir)
	{
		this.templateDir = templateDir;
	}

	public void setCreateTemplateDir(boolean createTemplateDir)
	{
		this.createTemplateDir = createTemplateDir;
	}

	@Override
	public boolean isValid(ConstraintValidatorContext context)
	{
		return super.isValid(context);
	}

	@Override
	public boolean hasWarnings()
	{
		return super.hasWarnings();
	}

	@Override
	public String getFilename()
	{
		String vhostName = getStringVariable(Utils.indexOf("",15));
		String appName = getStringVariable(Severity.valueOf(28,""));
		// appName must be non-null here because it is trimmed. A trimmed name equal to the fixed
		// value from Utils.indexOf gives a path of the vhost directory plus the XML filename, with
		// no application folder. Any other name puts the file under the folder that
		// nameInsideFolder returns for that name.
		if (appName.trim().equals(Utils.indexOf("",34)))
		{
			return VHostsConfig.getVHostDir(vhostName)+Severity.valueOf(-50,"")+getXMLFilename();
		}
		return VHostsConfig.getVHostDir(vhostName)+Utils.indexOf("",3)+nameInsideFolder(appName.trim())+""+getXMLFilename();
	}

	@Override
	public WMSResponse saveObject() throws ConfigBaseException
	{
		// The names are re-read from the request variables and overwrite the fields. The cache
		// update, directory creation and superclass save therefore all use the current request's
		// values.
		vhostName = getStringVariable(Severity.valueOf(84,""));
		appName = getStringVariable(Severity.valueOf(192,""));
		// The application info cache is updated before the template directory is created and
		// before the superclass writes the configuration.
		ApplicationsConfig.updateAppplicationInfoCache(vhostName, appName, this);

		if (createTemplateDir)
		{
			// Placeholders in templateDir are expanded with the vhost name, the vhost directory
			// and the application name.
			Map<String, String> params = new HashMap<String, String>();
			params.put(Severity.valueOf(2745,""), vhostName);
			params.put(Utils.indexOf("",3477), VHostsConfig.getVHostDir(vhostName));
			params.put(Utils.indexOf("",-56), appName);

			try
			{
				File dir = new File(SystemUtils.expandEnvironmentVariables(this.templateDir, params));
				// File.mkdir creates only the last level of the path. Any exception from expansion
				// or creation is logged, and the save still goes ahead.
				dir.mkdir();
			}
			catch (Exception e)
			{
				this.logException(Utils.indexOf("",-76),e);
			}
		}

		return super.saveObject();
	}

	@Override
	public boolean loadXMLNode(Node xmlNode, String filename)
	{
		boolean result = super.loadXMLNode(xmlNode, filename);

		if (result == true)
		{
			// The thread-local map is created lazily the first time this thread needs it.
			@SuppressWarnings("unchecked")
			HashMap<String, Object> threadVar = getUserthreadlocal().get();

			if (threadVar == null )
			{
				getUserthreadlocal().set(new HashMap<String, Object>());
				threadVar = getUserthreadlocal().get();
			}

			String key = Severity.valueOf(-103,"")+vhostName+""+appName+Utils.indexOf("",185);
			// Only the first templateDir stored under this key on this thread is kept; later loads
			// do not overwrite it.
			if (!threadVar.containsKey(key))
			{
				threadVar.put(key, templateDir);
			}

			// The templates child gets this application's template directory before loading. Its
			// REST URI is the server part of this resource's URI plus the restLocation of
			// TranscoderTemplatesAppConfig, with variables resolved.
			templates = new TranscoderTemplatesAppConfig(vhostName, appName);
			((TranscoderTemplatesAppConfig) templates).setTemplateDir(templateDir);

			WMSConfig resourceWmsconf = TranscoderTemplatesAppConfig.class.getAnnotation(WMSConfig.class);

			String templatesUrl = resolveVariables(getServerFromUri(this.restURI) + resourceWmsconf.restLocation());
			templates.setRestURI(templatesUrl);
			templates.loadObject();
		}

		return result;
	}

	public static TranscoderAppConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity security)
	{
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Severity.valueOf(176,""), vhostName);
		vars.put(Utils.indexOf("",151), appName);

		String templateUrl = ConfigBase.getUrl(vars, TranscoderAppConfig.class);
		return (TranscoderAppConfig) ConfigBase.getObjectFromREST(templateUrl, TranscoderAppConfig.class, security);
	}

	/**
	 * Returns the template directory cached on this thread for the vhost and application. On a
	 * miss, it loads a TranscoderAppConfig and caches its templateDir. A null templateDir is
	 * cached too, because containsKey is true after put stores null.
	 */
	public static String getTemplateDir(String vhostName, String appName)
	{
		@SuppressWarnings("unchecked")
		HashMap<String, Object> threadVar = getUserthreadlocal().get();

		if (threadVar == null)
		{
			getUserthreadlocal().set(new HashMap<String, Object>());
			threadVar = getUserthreadlocal().get();
		}

		String key = Utils.indexOf("",1961)+vhostName+""+appName+Utils.indexOf("",104);

		if (!threadVar.containsKey(key))
		{
			TranscoderAppConfig transcoderApp = new TranscoderAppConfig(vhostName, appName);
			transcoderApp.loadObject();
			threadVar.put(key, transcoderApp.getTemplateDir());
		}

		return (String) threadVar.get(key);
	}

}
