/*
 * Reference data type: type stays null and is dropped, ref carries the model id and refClass the
 * Java class.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

/**
 * A reference to the model of another class, by the model's id
 */
public class RefType extends DataType {

	public RefType(String ref, Class<?> refClass) {
		super(null, null, null);
		this.ref = ref;
		this.refClass = refClass;
	}
}
