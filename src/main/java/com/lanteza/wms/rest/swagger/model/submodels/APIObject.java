/*
 * One path of a Swagger API declaration with its operations, kept in call order and written as the
 * operations array after the path; the array is empty, not missing, when none were added.
 */
package com.lanteza.wms.rest.swagger.model.submodels;

import com.lanteza.wms.rest.swagger.model.OperationObject;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;

/**
 * Swagger 1.2 API object: one path of a resource and the operations it answers
 */
@JsonPropertyOrder({"path", "operations"})
public class APIObject {

	@JsonProperty("path")
	private String path;

	@JsonProperty("operations")
	private List<OperationObject> operations = new ArrayList<OperationObject>();

	public APIObject(String path) {
		this.path = path;
	}

	public void addOperation(OperationObject operation) {
		operations.add(operation);
	}
}
