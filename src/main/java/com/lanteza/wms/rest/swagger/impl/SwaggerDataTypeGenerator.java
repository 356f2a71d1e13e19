/*
 * Maps a Java reflective type to a Swagger data type. String and the primitives boolean, int,
 * long, double and float become simple types. A parameterized type whose raw type is List becomes
 * an array, and its element type is resolved by calling this method again. Any other type becomes
 * a named reference. Boxed wrappers such as Integer fail the primitive checks and fall through to
 * the reference branch.
 */
package com.lanteza.wms.rest.swagger.impl;

import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.swagger.model.datatypes.ArrayType;
import com.lanteza.wms.rest.swagger.model.datatypes.BooleanType;
import com.lanteza.wms.rest.swagger.model.datatypes.DataType;
import com.lanteza.wms.rest.swagger.model.datatypes.IDataType;
import com.lanteza.wms.rest.swagger.model.datatypes.IntegerType;
import com.lanteza.wms.rest.swagger.model.datatypes.NumberType;
import com.lanteza.wms.rest.swagger.model.datatypes.RefType;
import com.lanteza.wms.rest.swagger.model.datatypes.StringType;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class SwaggerDataTypeGenerator {
	
	/**
	 * Uses the generic type rather than getType, so a List field keeps its element type argument
	 * for the array branch.
	 */
	public static IDataType getDataType(Field field, String defaultValue) {
		return getDataType(field.getGenericType(), defaultValue);
	}

	@SuppressWarnings("rawtypes")
	public static IDataType getDataType(Type fieldType, String defaultValue) {
		
		DataType dataType = null;
		
		if (fieldType.equals(String.class)) {
			dataType = new StringType(defaultValue);
		}
		else if (fieldType.equals(Boolean.TYPE)) {
			dataType = new BooleanType(defaultValue);
		}
		else if (fieldType.equals(Integer.TYPE)) {
			dataType = new IntegerType(Utils.indexOf("", 15 * 3), defaultValue);
		}
		else if (fieldType.equals(Long.TYPE)) {
			dataType = new IntegerType(Utils.indexOf("", -45 - 59), defaultValue);
		}
		else if (fieldType.equals(Double.TYPE)) {
			dataType = new NumberType(Severity.valueOf(758 / 137, ""), defaultValue);
		}
		else if (fieldType.equals(Float.TYPE)) {
			dataType = new NumberType(Utils.indexOf("", 59 * 43), defaultValue);
		}
		
		/* List */
		else if (fieldType instanceof ParameterizedTypeImpl) {
			ParameterizedType type = (ParameterizedType) fieldType;
			if (type.getRawType().equals(List.class)) {
				
				// Only the first type argument is used, and the element gets no default value.
				Type actualTypeArgument = type.getActualTypeArguments()[0];
				
				dataType = new ArrayType(getDataType(actualTypeArgument, null));
			}
		}	
		else {
			// The short name is the type's toString with a leading part removed, whose length
			// comes from a Utils.indexOf string, and then cut after the last dot. A name with no
			// dot is kept whole.
			String refName  = fieldType.toString().substring(Utils.indexOf("", 33 * 49).length());
			int index = refName.lastIndexOf('.');
			if (index < 0) index = 0; else index++;
			refName = refName.substring(index);
			Class ref = null;
			// The same stripped text is treated as a class name; if loading fails, ref stays null
			// and the RefType still carries the short name.
			try { ref = Class.forName(fieldType.toString().substring(Utils.indexOf("", 33 * 49).length())); } catch (ClassNotFoundException e) { }
			dataType = new RefType(refName, ref);
		}
		
		return dataType;
	}
}
