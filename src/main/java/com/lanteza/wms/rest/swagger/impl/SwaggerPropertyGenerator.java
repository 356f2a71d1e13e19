/*
 * Turns a field into a Swagger property: it resolves the field's generic type through
 * SwaggerDataTypeGenerator and copies each attribute of the resulting data type onto a new
 * PropertyObject.
 */
package com.lanteza.wms.rest.swagger.impl;

import com.lanteza.wms.rest.swagger.model.datatypes.IDataType;
import com.lanteza.wms.rest.swagger.model.submodels.PropertyObject;

import java.lang.reflect.Field;

public class SwaggerPropertyGenerator {

	public static PropertyObject getProperty(Field field, String defaultValue) {
		PropertyObject property = null;
		// Null here, for parameterized non-List types, makes the method return null, which
		// SwaggerModelGenerator treats as skipping the field.
		IDataType type = SwaggerDataTypeGenerator.getDataType(field.getGenericType(), defaultValue);
		if (type != null) {
			property = new PropertyObject();
			property.setRefClass(type.getRefClass());
			property.setType(type.getType());
			property.setRef(type.getRef());
			property.setFormat(type.getFormat());
			property.setDefaultValue(type.getDefaultValue());
			property.setEnumValues(type.getEnumValues());
			property.setMinimum(type.getMinimum());
			property.setMaximum(type.getMaximum());
			property.setItems(type.getItems());
			property.setUniqueItems(type.isUniqueItems());		
		}
		return property;
	}

}
