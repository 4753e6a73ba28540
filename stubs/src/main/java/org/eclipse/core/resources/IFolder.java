/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/** A folder of the workspace. */
public interface IFolder extends IContainer {
    /** Fails when the folder exists or its parent is missing. */
    void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException;
}
