/*
 * Lets a ConfigBase validate itself under Bean Validation by delegating to the object's own
 * isValid with the context. On failure it disables the default violation, so only violations that
 * method adds through the context are reported.
 */
package com.lanteza.wms.rest;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class ConfigBaseValidator implements ConstraintValidator<ConfigBaseValid, ConfigBase>
{
	@SuppressWarnings("unused")
	@Override
	public void initialize(ConfigBaseValid constraintAnnotation)
	{
	}

	@SuppressWarnings("unused")
	@Override
	public boolean isValid(ConfigBase object, ConstraintValidatorContext constraintValidatorContext)
	{
		boolean valid = object.isValid(constraintValidatorContext);
		if (!valid)
			constraintValidatorContext.disableDefaultConstraintViolation();

		return (valid); 
	}
}
