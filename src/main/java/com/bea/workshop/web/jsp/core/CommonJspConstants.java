package com.bea.workshop.web.jsp.core;

/**
 * Constants which are common to all JSP-related code
 *
 */
public interface CommonJspConstants {
    /**
     * Key under which the JSP IFile is cached in a command's parameter map.
     */
    public static final String KEY_JSP_FILE = "key.jsp.file"; //$NON-NLS-1$
}
