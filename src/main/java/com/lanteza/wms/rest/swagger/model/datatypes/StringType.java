/*
 * String data type with an optional default value and no format.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

public class StringType extends DataType {

	public StringType(String defaultValue) {
		super(STRING_TYPE, null, defaultValue);
	}
}
