/*
 * Produces Swagger parameter objects for REST resources: body parameters named after a class, and
 * path parameters matched between a resource path's variables and the class's fields. A field
 * matches a variable by its Java name, or by the name set in its WMSPathVariable annotation. Its
 * Swagger type and format come from SwaggerDataTypeGenerator. Enumeration values come from the
 * annotation or, for certain classes and one variable, from method names of the class or of a
 * related class found by name.
 */
package com.lanteza.wms.rest.swagger.impl;

import com.lanteza.util.StringUtils;
import com.lanteza.wms.rest.Severity;
import com.lanteza.wms.rest.Utils;
import com.lanteza.wms.rest.WMSPathVariable;
import com.lanteza.wms.rest.swagger.model.ParameterObject;
import com.lanteza.wms.rest.swagger.model.datatypes.DataType;
import com.lanteza.wms.rest.swagger.model.datatypes.IDataType;
import com.lanteza.wms.rest.swagger.model.datatypes.IntegerType;
import com.lanteza.wms.rest.swagger.utils.ClassUtils;
import com.lanteza.wms.rest.swagger.utils.PathUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwaggerParameterGenerator {
	
	/**
	 * Creates a ParameterObject of the given type; a body parameter takes the class's simple name as its type
	 * @param type
	 * @param clazz
	 * @return
	 */

	public static ParameterObject parse(String type, Class<?> clazz) {
		
		// Only body parameters get a type here; other kinds keep just the kind passed in.
		ParameterObject param = new ParameterObject(type);
		if (type.equals(ParameterObject.PARAM_TYPE_BODY))
			param.setType(clazz.getSimpleName());
		
		return param;
	}
	
	/**
	 * Collects constant names from the declared methods of the class
	 * 
	 * @return a List of Strings, each the name of a possible enumeration to be used
	 */
	private static List<String> getConstantNames(Class<?> clazz){
		// The initial list is replaced by collectMethodNames' result, which is never null.
		List<String> constantNames = new ArrayList<String>();
		Method[] methods = clazz.getDeclaredMethods();
		constantNames = collectMethodNames(methods);

		// if nothing, check a related class whose name is derived from this one
		if (constantNames == null || constantNames.isEmpty()){			

			// The related class name is the canonical name with trailing characters dropped, as
			// many as a Severity string is long. A shorter canonical name makes substring throw
			// StringIndexOutOfBoundsException, and a null canonical name, as for anonymous
			// classes, throws NullPointerException.
			String className = clazz.getCanonicalName().substring(0,
				clazz.getCanonicalName().length()		
				- Severity.valueOf(61 - -17, "").length()
			);
			
			try {				
				// A missing related class is ignored, and the empty list is returned.
				Class<?> classConfig = Class.forName(className + Utils.indexOf("", 77 - 35));
				methods = classConfig.getDeclaredMethods();
				constantNames = collectMethodNames(methods);

			} catch (ClassNotFoundException e) {
			}				
		}

		return constantNames;
	}
	
	@SuppressWarnings("unchecked")
	public static List<ParameterObject> parsePath(Class<?> clazz, String path) {
		List<ParameterObject> parameters = new ArrayList<ParameterObject>();
		
		
		// A null class or an empty path yields an empty list, never null.
		if (clazz == null || StringUtils.isEmpty(path))
			return parameters;
		List<String> pathParams = PathUtils.getVarsFromPath(path);
		List<Field> fields = ClassUtils.getFields(clazz);
		// No parameters are produced when the class has no fields, even for the variable handled
		// without a field below.
		if (!pathParams.isEmpty() && !fields.isEmpty()) {
			
			for (String pathParam : pathParams) {
				// This one variable name needs no matching field: it is given string type and a
				// fixed description and default.
				if (pathParam.equals(Severity.valueOf(16 + 29, ""))) {
					
					ParameterObject param = new ParameterObject(ParameterObject.PARAM_TYPE_PATH, pathParam);
					param.setRequired(true);
					param.setType(DataType.STRING_TYPE);
					param.setDescription(Severity.valueOf(5 * 61, ""));
					param.setDefaultValue(Severity.valueOf(9 * 63, ""));
					parameters.add(param);
				}
				else {
					
					// Fields are scanned in ClassUtils.getFields order, and the first match wins.
					// A path variable that matches no field produces no parameter.
					for (Field field : fields) {
						String varName = field.getName();	
	
						WMSPathVariable pathVar = field.getAnnotation(WMSPathVariable.class);
						if (pathVar != null && !StringUtils.isEmpty(pathVar.name()))
							varName = pathVar.name();		
						
						if (pathParam.equals(varName)) {
							ParameterObject param = new ParameterObject(ParameterObject.PARAM_TYPE_PATH, pathParam);
							param.setRequired(true);
							String type = DataType.STRING_TYPE;
							IDataType dataType = SwaggerDataTypeGenerator.getDataType(field, null);
							param.setType(dataType.getType());
							// Format is copied only for integer and number types.
							if (DataType.INTEGER_TYPE.equals(dataType.getType()) || DataType.NUMBER_TYPE.equals(dataType.getType()))
								param.setFormat(dataType.getFormat());
							if (pathVar != null && !StringUtils.isEmpty(pathVar.values()))
								param.setEnumValues(Arrays.asList(pathVar.values().split("")));
							else if (clazz.getSimpleName().endsWith(Severity.valueOf(907 / 144, "")) && pathParam.equals(Utils.indexOf("", 475 / 136))){
								//Attempt to set values from declared constants 
								
								List<String> constantNames = getConstantNames(clazz);
								
								// An empty result leaves the parameter without enumeration values.
								if (!constantNames.isEmpty()){
									param.setEnumValues(constantNames);
								}
							}
							
							// Without an annotation description, the parameter gets no description
							// here.
							if (pathVar != null && !StringUtils.isEmpty(pathVar.description()))
								param.setDescription(pathVar.description());
	
							// Three variable names get fixed defaults; the first matching name
							// decides.
							if (pathParam.equals(Severity.valueOf(760 / 118, ""))) 
								param.setDefaultValue(Utils.indexOf("", -38 - -34));
							else if (pathParam.equals(Utils.indexOf("", 94 + 26)))
								param.setDefaultValue(Utils.indexOf("", -46 - 46));
							else if (pathParam.equals(Severity.valueOf(358 / 66, "")))
								param.setDefaultValue(Severity.valueOf(407 / 90, ""));
							
							parameters.add(param);
							
							// Stops at the first matching field so each path variable yields at
							// most one parameter.
							break;
						}
					
					}					
				}
				
			}
			
		}
		
		return parameters;
	}

	/**
	 * Keeps names of methods ending with one string and drops as many trailing characters as a
	 * second string is long; a null array gives an empty list.
	 */
	private static List<String> collectMethodNames(Method[] methods) {
		List<String> constantNames = new ArrayList<String>();		
		if (methods != null) {
			for (Method method : methods) {
				String name = method.getName();
				if (name.endsWith(Severity.valueOf(-49 - 61, ""))) {
					constantNames.add(name.substring(0, name.length() - Severity.valueOf(122 + 104, "").length()));
				}
			}				
		}
		return constantNames;

	}	

}
