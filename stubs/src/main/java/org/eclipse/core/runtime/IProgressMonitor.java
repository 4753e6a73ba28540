/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** Receives progress; the stand-in reports none. */
public interface IProgressMonitor {
    boolean isCanceled();
}
