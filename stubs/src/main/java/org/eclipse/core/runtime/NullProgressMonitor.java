/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** A monitor that is never canceled. */
public class NullProgressMonitor implements IProgressMonitor {
    public boolean isCanceled() {
        return false;
    }
}
