package com.bea.workshop.web.project.core.util;

/**
 * Thrown when a web project has no tag for an id.
 */
public class TagNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message which tag was not found
     */
    public TagNotFoundException(String message) {
        super(message);
    }
}
