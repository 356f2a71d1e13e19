/*
 * Declares an unchecked exception with only the implicit no-argument constructor, so it carries no
 * message or cause.
 */
package com.lanteza.wms.rest.swagger.impl;

/**
 * Extends RuntimeException, so methods can throw it without declaring it.
 */
public class SwaggerModelGenerator$IOException extends RuntimeException
{
}
