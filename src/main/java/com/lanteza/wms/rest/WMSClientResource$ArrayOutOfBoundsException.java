/*
 * Declares an unchecked exception that adds nothing to RuntimeException, so callers need not
 * declare or catch it.
 */
package com.lanteza.wms.rest;

public class WMSClientResource$ArrayOutOfBoundsException extends RuntimeException
{}
