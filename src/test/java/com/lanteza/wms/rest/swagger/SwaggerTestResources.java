/*
 * These resources exist only to describe themselves to the documentation server. ItemConfig
 * carries one field of each Swagger type, plus a path variable, an XML default and a description.
 * UnlistedConfig has no route, so the listing leaves it out.
 */
package com.lanteza.wms.rest.swagger;

import com.lanteza.wms.rest.ConfigBase;
import com.lanteza.wms.rest.WMSConfig;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.WMSXMLProperty;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/** Small resources of the tests, described by the project's annotations. */
final class SwaggerTestResources
{
	private SwaggerTestResources()
	{
	}

	/**
	 * The three route variables give the three path parameters, and with restVerbs GET the
	 * declaration has exactly one operation.
	 */
	@WMSDescription(text = "Swagger test item", get = "Reads a test item")
	@WMSConfig(restLocation = "/v2/servers/{serverName}/swaggeritems/{itemName}/{slot}", restVerbs = "GET")
	public static class ItemConfig extends ConfigBase
	{
		/**
		 * The JSON field name is filled from the itemName route variable.
		 */
		@JsonProperty("name")
		@WMSPathVariable(name = "itemName", description = "The item name")
		protected String name;

		@JsonProperty("slot")
		protected int slot;

		@JsonProperty("size")
		protected long size;

		@JsonProperty("ratio")
		protected double ratio;

		@JsonProperty("enabled")
		@WMSXMLProperty(root = "/Root/Item", name = "Enabled", defaultValue = "true")
		@WMSDescription(text = "Whether the item is on")
		protected boolean enabled;

		@JsonProperty("settings")
		protected Map<String, String> settings;

		protected String internal;
	}

	/** A resource without a REST location: the description leaves it out. */
	public static class UnlistedConfig extends ConfigBase
	{
		@JsonProperty("name")
		protected String name;
	}
}
