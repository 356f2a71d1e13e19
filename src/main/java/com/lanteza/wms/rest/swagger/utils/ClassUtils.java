/*
 * Reflection helper that collects the instance fields a class and its superclasses declare.
 */
package com.lanteza.wms.rest.swagger.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ClassUtils {

	/**
	 * The instance fields of a class and of its superclasses, the class's own first
	 */
	public static List<Field> getFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// Walks up the superclass chain and stops before Object; static and synthetic fields, such
		// as an inner class's outer reference, are skipped, while private fields are kept because
		// getDeclaredFields returns them.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic())
					fields.add(field);
			}
		}
		return fields;
	}
}
