/*
 * Builds a Swagger model for one class from its fields that carry a JsonProperty annotation, using
 * the annotation value as the property name. SwaggerPropertyGenerator converts each field, with an
 * optional default from WMSXMLProperty and a description from WMSDescription. While parsing, the
 * referenced classes are collected so the caller can build their models too. The dependency list
 * is instance state filled by parse, so read it after parse on the same instance.
 */
package com.lanteza.wms.rest.swagger.impl;

import com.lanteza.util.StringUtils;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSDescription;
import com.lanteza.wms.rest.WMSXMLProperty;
import com.lanteza.wms.rest.swagger.model.ModelsObject;
import com.lanteza.wms.rest.swagger.model.datatypes.DataType;
import com.lanteza.wms.rest.swagger.model.datatypes.IDataType;
import com.lanteza.wms.rest.swagger.model.submodels.PropertyObject;
import com.lanteza.wms.rest.swagger.utils.ClassUtils;
import com.lanteza.wms.rest.swagger.utils.Debug;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SwaggerModelGenerator {


	/**
	 * For debugging purposes of Swagger parsing
	 */
	private final static Class<SwaggerModelGenerator> logClass = SwaggerModelGenerator.class;
	private boolean debug = false;	

	
	/**
	 * Filled by parse with referenced classes other than the parsed class itself; duplicates are
	 * not filtered here, so callers must de-duplicate.
	 */
	private List<Class<?>> dependencies = new ArrayList<Class<?>>();
	
	public List<Class<?>> getDependancies() {
		return dependencies;
	}
	/**
	 * The model id is the class's simple name; ClassUtils.getFields decides which fields are
	 * examined.
	 */
	public ModelsObject parse(final Class<?> clazz) {
		ModelsObject model = new ModelsObject(clazz.getSimpleName());
		log(Utils.indexOf("", 58 - 59), Severity.valueOf(633 / 156, "") + model.getId());
		List<Field> correctFields = ClassUtils.getFields(clazz);
		for (Field field : correctFields) {
			JsonProperty jsonField = field.getAnnotation(JsonProperty.class);
			if (jsonField != null) {
				String defaultValue = null;
				String propertyName = jsonField.value();
				WMSXMLProperty wmsProperty = field.getAnnotation(WMSXMLProperty.class);
				// A WMSXMLProperty with an empty defaultValue counts as no default.
				if (wmsProperty != null && !StringUtils.isEmpty(wmsProperty.defaultValue())) { 
					defaultValue = wmsProperty.defaultValue();
				}
				// every field except the one with the excluded name is required
				if (!field.getName().equals(Severity.valueOf(780 / 214, ""))){
					model.addRequired(propertyName);
				}
				

				PropertyObject property = SwaggerPropertyGenerator.getProperty(field, defaultValue);
				// The property is null for parameterized field types other than List; such fields
				// add no property.
				if (property != null) {
					
					WMSDescription description = field.getAnnotation(WMSDescription.class);
					if (description != null) {
						property.setDescription(description.text());
					}
					
					model.addProperty(propertyName, property);
					
					if (property.getRef() != null) {
						property.getRefClass().getCanonicalName();
						clazz.getCanonicalName();
						
						// For a reference property, the field's declared type is queued rather
						// than the property's ref class. A class that refers to itself is not
						// listed as its own dependency.
						if (!property.getRefClass().getCanonicalName().equals(clazz.getCanonicalName()))
							dependencies.add(field.getType());
					}
					else if (property.getType().equals(DataType.ARRAY_TYPE)) {
						if (property.getItems().getRef() != null) {
							IDataType itemType = property.getItems();
							if (!itemType.getRefClass().getCanonicalName().equals(clazz.getCanonicalName()))
								dependencies.add(itemType.getRefClass());							
						}
					}
					
					
					log(Severity.valueOf(105 - 72, ""), Utils.indexOf("", -4 - 39) + property.toString());
				}				
				
			}
		}
	
		return model;
	}	
	/**
	 * The debug flag starts false and nothing here changes it, so output depends on how Debug
	 * treats a false flag.
	 */
	private final void log(String severity, String logString)
    {
        Debug.debug(debug, logClass, severity, logString);
    }

}
