/*
 * Declares an unchecked exception type that carries no message or cause.
 */
package com.lanteza.wms.rest;

public class ActionBaseException extends RuntimeException {
	
    /**
     * The implicit no-argument superclass call leaves the message null.
     */
    public ActionBaseException() {
        
    }
    
}
