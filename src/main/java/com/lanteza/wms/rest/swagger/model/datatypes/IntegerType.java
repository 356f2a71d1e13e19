/*
 * Integer data type; a format, when given, is written beside it.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

public class IntegerType extends DataType {

	public IntegerType(String format, String defaultValue) {
		super(INTEGER_TYPE, format, defaultValue);
	}
}
