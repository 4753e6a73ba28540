/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.commands;

/** A command failed. */
public class ExecutionException extends Exception {
    private static final long serialVersionUID = 1L;

    public ExecutionException(String message) {
        super(message);
    }

    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
