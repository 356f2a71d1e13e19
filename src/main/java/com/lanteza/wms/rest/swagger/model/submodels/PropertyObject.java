/*
 * Mutable description of one model property: the same data type fields as DataType plus a
 * description, set one by one through setters and written by Jackson from the annotated getters in
 * the listed order. NON_NULL drops unset fields, uniqueItems is always written, and refClass is
 * kept on the object but never written.
 */
package com.lanteza.wms.rest.swagger.model.submodels;

import com.lanteza.wms.rest.swagger.model.datatypes.IDataType;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Swagger 1.2 property of a model: its data type fields and a description
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"type", "$ref", "format", "description", "defaultValue", "enum", "minimum", "maximum", "items", "uniqueItems"})
public class PropertyObject {

	private String type = null;
	private String ref = null;
	private Class<?> refClass = null;
	private String format = null;
	private String description = null;
	private String defaultValue = null;
	private List<String> enumValues = null;
	private String minimum = null;
	private String maximum = null;
	private IDataType items = null;
	private boolean uniqueItems = false;

	@JsonProperty("type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@JsonProperty("$ref")
	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	@JsonIgnore
	public Class<?> getRefClass() {
		return refClass;
	}

	public void setRefClass(Class<?> refClass) {
		this.refClass = refClass;
	}

	@JsonProperty("format")
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	@JsonProperty("description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("defaultValue")
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	@JsonProperty("enum")
	public List<String> getEnumValues() {
		return enumValues;
	}

	public void setEnumValues(List<String> enumValues) {
		this.enumValues = enumValues;
	}

	@JsonProperty("minimum")
	public String getMinimum() {
		return minimum;
	}

	public void setMinimum(String minimum) {
		this.minimum = minimum;
	}

	@JsonProperty("maximum")
	public String getMaximum() {
		return maximum;
	}

	public void setMaximum(String maximum) {
		this.maximum = maximum;
	}

	@JsonProperty("items")
	public IDataType getItems() {
		return items;
	}

	public void setItems(IDataType items) {
		this.items = items;
	}

	@JsonProperty("uniqueItems")
	public boolean isUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(boolean uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	@Override
	public String toString() {
		// Builds a short label: the ref if set, else the type, then the format in parentheses,
		// then the item's ref or type in brackets. For example type integer with format int32
		// gives integer(int32), and type array with items of type integer gives array[integer];
		// with both ref and type null the label starts with the text null.
		return (ref != null ? ref : type) + (format != null ? "(" + format + ")" : "") + (items != null ? "[" + (items.getRef() != null ? items.getRef() : items.getType()) + "]" : "");
	}
}
