/*
 * Describes one Swagger parameter of an operation; the constructors fix where it is read from and
 * its name, and setters fill the optional fields. NON_NULL drops unset strings and the enum list,
 * but required is a primitive boolean and is always written, false unless set.
 */
package com.lanteza.wms.rest.swagger.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Swagger 1.2 parameter of an operation
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"paramType", "name", "type", "format", "description", "required", "defaultValue", "enum"})
public class ParameterObject {

	// Values for paramType: a variable of the path, or the request body.
	public static final String PARAM_TYPE_PATH = "path";
	public static final String PARAM_TYPE_BODY = "body";

	@JsonProperty("paramType")
	private String paramType;

	@JsonProperty("name")
	private String name;

	@JsonProperty("type")
	private String type = null;

	@JsonProperty("format")
	private String format = null;

	@JsonProperty("description")
	private String description = null;

	@JsonProperty("required")
	private boolean required = false;

	@JsonProperty("defaultValue")
	private String defaultValue = null;

	// Written under the key enum, since enum is a reserved word in Java and cannot be the field's
	// name.
	@JsonProperty("enum")
	private List<String> enumValues = null;

	/**
	 * A parameter named after its type, as a body parameter is
	 */
	public ParameterObject(String paramType) {
		// With PARAM_TYPE_BODY this gives both paramType and name the value body.
		this(paramType, paramType);
	}

	public ParameterObject(String paramType, String name) {
		this.paramType = paramType;
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setEnumValues(List<String> enumValues) {
		this.enumValues = enumValues;
	}
}
