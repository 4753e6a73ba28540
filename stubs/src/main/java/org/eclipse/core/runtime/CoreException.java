/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** A checked failure carrying a status. */
public class CoreException extends Exception {
    private static final long serialVersionUID = 1L;
    private final IStatus _status;

    public CoreException(IStatus status) {
        super(status.getMessage(), status instanceof Status ? ((Status) status).getException() : null);
        _status = status;
    }

    public IStatus getStatus() {
        return _status;
    }
}
