/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IStatus;

/** The workspace. */
public interface IWorkspace {
    IWorkspaceRoot getRoot();
    /** OK unless one of the files has its owner-write bit off. */
    IStatus validateEdit(IFile[] files, Object context);
}
