/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** Thrown when an operation is canceled. */
public class OperationCanceledException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public OperationCanceledException(String message) {
        super(message);
    }
}
