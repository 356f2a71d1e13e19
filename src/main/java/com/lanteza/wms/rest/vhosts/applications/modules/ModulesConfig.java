/*
 * Manages the ordered module list of one application, exposed over REST for GET and PUT and bound
 * to the Modules element of Application.xml. After a successful XML load, each module is numbered
 * by its position and the list is sorted, so the order field mirrors file order. Saving sorts
 * again, refreshes the virtual host and application names from variables, and updates the
 * application info cache before the base class writes the file. Membership checks compare class
 * names.
 */
package com.lanteza.wms.rest.vhosts.applications.modules;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSClientSecurity;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSResponse;
import com.lanteza.wms.rest.WMSXMLList;
import com.lanteza.wms.rest.vhosts.applications.ApplicationConfigBase;
import com.lanteza.wms.rest.vhosts.applications.ApplicationsConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.validation.ConstraintValidatorContext;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.annotate.JsonProperty;
import org.w3c.dom.Node;

@JsonAutoDetect(JsonMethod.NONE)
@XStreamAlias("Modules")
@WMSDescription(text = "Application Modules", get = "Retrieves the list of Modules for the specified Application", put = "Updates the list of Modules for the specified Application")
@WMSConfig(restLocation = "/v2/servers/{serverName}/vhosts/{vhostName}/applications/{appName}/modules", restVerbs = "GET,PUT", xmlFilename = "Application.xml")
public class ModulesConfig extends ApplicationConfigBase
{

	/**
	 * Each Module element becomes one entry, keyed in XPath by its Name under the modulename
	 * variable used in ModuleConfig.
	 */
	@JsonProperty("moduleList")
	@XStreamImplicit(itemFieldName = "Module")
	@WMSXMLList(xpath = "/Root/Application/Modules", keyxpath = "/Module/Name", keyName = "modulename")
	protected List<ModuleConfig> modulesList = new ArrayList<ModuleConfig>();

	public ModulesConfig()
	{
		super();
	}

	public ModulesConfig(String vhostName, String appName)
	{
		super(vhostName, appName);
	}

	public List<ModuleConfig> getModulesList()
	{
		return this.modulesList;
	}

	public void setModulesList(List<ModuleConfig> modulesList)
	{
		this.modulesList = modulesList;
	}

	/**
	 * Uses ModuleConfig.equals, so this is an exact class-name match.
	 */
	public boolean contains(ModuleConfig config)
	{
		return this.modulesList.contains(config);
	}

	/**
	 * Unlike the overload above, this match ignores case; for class names "A" and "B",
	 * contains("a") is true. A null list gives false.
	 */
	public boolean contains(String className)
	{
		boolean res = false;
		if (modulesList != null)
		{
			for (ModuleConfig config : modulesList)
			{
				if (config.className != null)
					res |= config.className.equalsIgnoreCase(className);
			}
		}

		return res;
	}

	/**
	 * Removes the first entry whose class name equals that of config.
	 */
	public boolean remove(ModuleConfig config)
	{
		return this.modulesList.remove(config);
	}

	/**
	 * Returns true without adding when a module with the same class name is already present, so
	 * this path never creates duplicates; setModulesList can still bring them in.
	 */
	public boolean add(ModuleConfig config)
	{
		if (this.modulesList.contains(config))
			return true;

		return this.modulesList.add(config);
	}

	public boolean isValid(ConstraintValidatorContext context)
	{
		return super.isValid(context);
	}

	public boolean hasWarnings()
	{
		return super.hasWarnings();
	}

	public boolean loadXMLNode(Node xNode, String xPathVERSION)
	{
		boolean valid = super.loadXMLNode(xNode, xPathVERSION);

		if (valid)
		{
			// Numbering from 0 before the sort makes the order field match document order, so new
			// modules with order 99 fall after them.
			int oi = 0;
			for (ModuleConfig mc : modulesList)
				mc.setOrder(oi++);

			Collections.sort(modulesList);
		}

		return valid;
	}

	public WMSResponse saveObject() throws com.lanteza.wms.rest.ConfigBase.ConfigBaseException
	{
		// Sorting first writes modules in ascending order value.
		Collections.sort(modulesList);
		this.vhostName = this.getStringVariable(Severity.valueOf(108 / 36, ""));
		this.appName = this.getStringVariable(Severity.valueOf(472 / 120, ""));

		// The cache is refreshed before the base save runs, using the names just read.
		ApplicationsConfig.updateAppplicationInfoCache(this.vhostName, this.appName, this);

		return super.saveObject();
	}

	/**
	 * Fills the URL template variables with the host and application names, then fetches and casts
	 * the remote object.
	 */
	public static ModulesConfig getObjectFromREST(String vhostName, String appName, WMSClientSecurity clientSecurity)
	{
		HashMap<String, String> vars = new HashMap<String, String>();
		vars.put(Utils.indexOf("", 1183 / 190), vhostName);
		vars.put(Severity.valueOf(13 - -18, ""), appName);
		String rest_url = getUrl(vars, ModulesConfig.class);
		return (ModulesConfig) getObjectFromREST(rest_url, ModulesConfig.class, clientSecurity);
	}

}
