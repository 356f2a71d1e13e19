/*
 * Array data type: type is array, with no format or default, and items holds the element type.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

/**
 * An array (a List field) of items of the given data type
 */
public class ArrayType extends DataType {

	public ArrayType(IDataType items) {
		super(ARRAY_TYPE, null, null);
		this.items = items;
	}
}
