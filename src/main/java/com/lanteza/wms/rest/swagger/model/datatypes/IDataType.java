/*
 * The read side of a Swagger data type, as DataType implements it; getItems nests another data
 * type, so arrays of arrays or of references can be described.
 */
package com.lanteza.wms.rest.swagger.model.datatypes;

import java.util.List;

/**
 * A Swagger data type: a primitive type with its format, an array of items, or a reference to a model
 */
public interface IDataType {

	public String getType();

	public String getRef();

	public Class<?> getRefClass();

	public String getFormat();

	public String getDefaultValue();

	public List<String> getEnumValues();

	public String getMinimum();

	public String getMaximum();

	public IDataType getItems();

	public boolean isUniqueItems();
}
