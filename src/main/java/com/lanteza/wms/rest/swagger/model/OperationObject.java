/*
 * Builds one operation of a Swagger API path: the constructor fixes verb and nickname, and setters
 * and adders fill the rest before Jackson writes the fields in the listed order. Fields still
 * null, such as type, summary and a response list nobody added to, are left out of the JSON by
 * NON_NULL, while parameters always appears, as an empty array at worst.
 */
package com.lanteza.wms.rest.swagger.model;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonPropertyOrder;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.restlet.data.Status;

/**
 * Swagger 1.2 operation: one HTTP verb of an API path
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonPropertyOrder({"method", "nickname", "type", "summary", "parameters", "responseMessages"})
public class OperationObject {

	// Built once from Restlet statuses and shared; one instance can be added to many operations,
	// as it has no setters.
	public static final ResponseMessage MESSAGE_201 = new ResponseMessage(Status.SUCCESS_CREATED);
	public static final ResponseMessage MESSAGE_409 = new ResponseMessage(Status.CLIENT_ERROR_CONFLICT);

	@JsonProperty("method")
	private String method;

	@JsonProperty("nickname")
	private String nickname;

	@JsonProperty("type")
	private String type = null;

	@JsonProperty("summary")
	private String summary = null;

	@JsonProperty("parameters")
	private List<ParameterObject> parameters = new ArrayList<ParameterObject>();

	@JsonProperty("responseMessages")
	private List<ResponseMessage> responseMessages = null;

	public OperationObject(String method, String nickname) {
		this.method = method;
		this.nickname = nickname;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void addParameter(ParameterObject parameter) {
		parameters.add(parameter);
	}

	public void addResponseMessage(ResponseMessage message) {
		// The list is made on first use, so an operation that never gets a message keeps the field
		// null and omits it.
		if (responseMessages == null)
			responseMessages = new ArrayList<ResponseMessage>();
		responseMessages.add(message);
	}

	/**
	 * Swagger 1.2 response message: a status code the operation may answer and its reason
	 */
	@JsonPropertyOrder({"code", "message"})
	public static class ResponseMessage {

		@JsonProperty("code")
		private int code;

		@JsonProperty("message")
		private String message;

		// Copies the status's numeric code and reason phrase; for example SUCCESS_CREATED gives
		// code 201 with its reason phrase.
		public ResponseMessage(Status status) {
			this.code = status.getCode();
			this.message = status.getReasonPhrase();
		}
	}
}
