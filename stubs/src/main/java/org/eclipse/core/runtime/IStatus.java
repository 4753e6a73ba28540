/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** The outcome of an operation. */
public interface IStatus {
    int OK = 0;
    int ERROR = 4;

    boolean isOK();
    int getSeverity();
    String getMessage();
}
