/*
 * Holds one model of a Swagger declaration while it is built: callers add properties and required
 * names one at a time, and Jackson writes id, required and properties in that order.
 */
package com.lanteza.wms.rest.swagger.model;

import com.lanteza.wms.rest.swagger.model.submodels.PropertyObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;

/**
 * Swagger 1.2 model: the fields of a class as properties, and which of them are required
 */
@JsonPropertyOrder({"id", "required", "properties"})
public class ModelsObject {

	@JsonProperty("id")
	private String id;

	@JsonProperty("required")
	private List<String> required = new ArrayList<String>();

	// A LinkedHashMap keeps properties in the order they were added, so the JSON lists them that
	// way; adding a name again replaces its property but keeps its first position.
	@JsonProperty("properties")
	private Map<String, PropertyObject> properties = new LinkedHashMap<String, PropertyObject>();

	public ModelsObject(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void addRequired(String propertyName) {
		// A name already listed is skipped, so marking the same property required twice leaves one
		// entry.
		if (!required.contains(propertyName))
			required.add(propertyName);
	}

	public void addProperty(String propertyName, PropertyObject property) {
		properties.put(propertyName, property);
	}
}
