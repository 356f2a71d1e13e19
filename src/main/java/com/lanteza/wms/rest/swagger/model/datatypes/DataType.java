/*
 * Shared base of the Swagger data types: subclass constructors pass type, format and default up,
 * and set the other protected fields themselves, such as items for arrays or ref for references.
 * Jackson reads the annotated getters, so each field is written under its Swagger key in the
 * listed order, and null fields are dropped.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Base of the Swagger data types, serialised as the data type fields of Swagger 1.2
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"type", "$ref", "format", "defaultValue", "enum", "minimum", "maximum", "items", "uniqueItems"})
public abstract class DataType implements IDataType {

	// The Swagger primitive type names the subclasses pass as type.
	public static final String STRING_TYPE = "string";
	public static final String BOOLEAN_TYPE = "boolean";
	public static final String INTEGER_TYPE = "integer";
	public static final String NUMBER_TYPE = "number";
	public static final String ARRAY_TYPE = "array";

	protected String type = null;
	protected String ref = null;
	// The Java class behind ref; its getter is marked JsonIgnore, so it stays out of the JSON.
	protected Class<?> refClass = null;
	protected String format = null;
	protected String defaultValue = null;
	protected List<String> enumValues = null;
	protected String minimum = null;
	protected String maximum = null;
	protected IDataType items = null;
	// A primitive, so uniqueItems is always written, false unless a subclass sets it, even though
	// NON_NULL drops the unset strings.
	protected boolean uniqueItems = false;

	protected DataType(String type, String format, String defaultValue) {
		this.type = type;
		this.format = format;
		this.defaultValue = defaultValue;
	}

	@JsonProperty("type")
	public String getType() {
		return type;
	}

	@JsonProperty("$ref")
	public String getRef() {
		return ref;
	}

	@JsonIgnore
	public Class<?> getRefClass() {
		return refClass;
	}

	@JsonProperty("format")
	public String getFormat() {
		return format;
	}

	@JsonProperty("defaultValue")
	public String getDefaultValue() {
		return defaultValue;
	}

	@JsonProperty("enum")
	public List<String> getEnumValues() {
		return enumValues;
	}

	@JsonProperty("minimum")
	public String getMinimum() {
		return minimum;
	}

	@JsonProperty("maximum")
	public String getMaximum() {
		return maximum;
	}

	@JsonProperty("items")
	public IDataType getItems() {
		return items;
	}

	@JsonProperty("uniqueItems")
	public boolean isUniqueItems() {
		return uniqueItems;
	}
}
