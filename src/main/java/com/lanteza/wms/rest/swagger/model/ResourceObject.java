/*
 * One entry of a Swagger resource listing, fixed at construction: a path and a description,
 * written in that order, with a null description left out of the JSON.
 */
package com.lanteza.wms.rest.swagger.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Swagger 1.2 resource of the resource listing: the path of its API declaration and a description
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"path", "description"})
public class ResourceObject {

	@JsonProperty("path")
	private String path;

	@JsonProperty("description")
	private String description;

	public ResourceObject(String path, String description) {
		this.path = path;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
