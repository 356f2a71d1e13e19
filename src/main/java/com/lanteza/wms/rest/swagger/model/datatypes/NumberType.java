/*
 * Number data type; a format, when given, is written beside it.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

public class NumberType extends DataType {

	public NumberType(String format, String defaultValue) {
		super(NUMBER_TYPE, format, defaultValue);
	}
}
