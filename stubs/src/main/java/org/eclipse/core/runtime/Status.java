/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** A plain status. */
public class Status implements IStatus {
    public static final IStatus OK_STATUS = new Status(OK, "org.eclipse.core.runtime", "OK");

    private final int _severity;
    private final String _message;
    private final Throwable _exception;

    public Status(int severity, String pluginId, String message) {
        this(severity, pluginId, message, null);
    }

    public Status(int severity, String pluginId, String message, Throwable exception) {
        _severity = severity;
        _message = message;
        _exception = exception;
    }

    public boolean isOK() {
        return _severity == OK;
    }

    public int getSeverity() {
        return _severity;
    }

    public String getMessage() {
        return _message;
    }

    public Throwable getException() {
        return _exception;
    }
}
