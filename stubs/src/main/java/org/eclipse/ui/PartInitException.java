/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

/** An editor could not be opened. */
public class PartInitException extends Exception {
    private static final long serialVersionUID = 1L;

    public PartInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
