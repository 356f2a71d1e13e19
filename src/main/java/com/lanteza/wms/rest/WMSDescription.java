/*
 * A runtime annotation for types and fields that holds a general text and one description for each
 * HTTP verb, plus one for a post model. All default to empty.
 */
package com.lanteza.wms.rest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface WMSDescription
{
	String text() default "";

	String get() default "";

	String put() default "";

	String post() default "";

	String postModel() default "";

	String patch() default "";

	String delete() default "";
}
