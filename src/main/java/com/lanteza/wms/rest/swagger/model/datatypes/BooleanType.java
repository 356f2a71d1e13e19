/*
 * Boolean data type with an optional default value and no format.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

public class BooleanType extends DataType {

	public BooleanType(String defaultValue) {
		super(BOOLEAN_TYPE, null, defaultValue);
	}
}
