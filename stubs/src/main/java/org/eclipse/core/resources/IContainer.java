/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

/** A resource holding files and folders. */
public interface IContainer extends IResource {
    IFile getFile(IPath path);
    IFolder getFolder(IPath path);
}
