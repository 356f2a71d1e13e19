/*
 * A Swagger 1.2 API declaration that is filled in step by step and then written out by Jackson.
 * Fields left null are left out, and the rest are written in the fixed property order. The base
 * path and version are set by the constructor, optional fields by setters, and the apis and models
 * collect their entries through the add methods.
 */
package com.lanteza.wms.rest.swagger.model;

import com.lanteza.wms.rest.swagger.model.submodels.APIObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Swagger 1.2 API declaration: the paths of one resource, their operations and the models they use
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"swaggerVersion", "apiVersion", "basePath", "resourcePath", "produces", "consumes", "apis", "models"})
public class APIDeclaration {

	// The swagger version and base path are set only in the constructor, and no setter changes
	// them later.
	@JsonProperty("swaggerVersion")
	private String swaggerVersion;

	@JsonProperty("apiVersion")
	private String apiVersion = null;

	@JsonProperty("basePath")
	private String basePath;

	@JsonProperty("resourcePath")
	private String resourcePath = null;

	@JsonProperty("produces")
	private String[] produces = null;

	@JsonProperty("consumes")
	private String[] consumes = null;

	// Apis and models start empty and are never set to null, so they are always written, even when
	// empty.
	@JsonProperty("apis")
	private List<APIObject> apis = new ArrayList<APIObject>();

	// A LinkedHashMap keeps the models in the order they were first added.
	@JsonProperty("models")
	private Map<String, ModelsObject> models = new LinkedHashMap<String, ModelsObject>();

	public APIDeclaration(String basePath, String swaggerVersion) {
		this.basePath = basePath;
		this.swaggerVersion = swaggerVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public void setProduces(String[] produces) {
		this.produces = produces;
	}

	public void setConsumes(String[] consumes) {
		this.consumes = consumes;
	}

	public void addApi(APIObject api) {
		apis.add(api);
	}

	// Adding a model under an existing id replaces it but keeps its first position.
	public void addModel(String id, ModelsObject model) {
		models.put(id, model);
	}
}
