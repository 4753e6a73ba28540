/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/** A file, folder, project or the workspace root, backed by the file system. */
public interface IResource extends ISchedulingRule {
    boolean exists();
    String getName();
    IPath getFullPath();
    IPath getProjectRelativePath();
    /** @return the absolute file-system path */
    IPath getLocation();
    IProject getProject();
}
