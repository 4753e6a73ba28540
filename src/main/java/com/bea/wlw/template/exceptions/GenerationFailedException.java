package com.bea.wlw.template.exceptions;

/**
 * Thrown when a template's text cannot be generated: the template is missing or its evaluation
 * failed.
 */
public class GenerationFailedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what could not be generated
     */
    public GenerationFailedException(String message) {
        super(message);
    }

    /**
     * @param message what could not be generated
     * @param cause the failure behind it
     */
    public GenerationFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
