/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.filebuffers;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/** Hands out the shared buffer of a workspace file while it is connected. */
public interface ITextFileBufferManager {
    void connect(IPath location, IProgressMonitor monitor) throws CoreException;
    ITextFileBuffer getTextFileBuffer(IPath location);
    void disconnect(IPath location, IProgressMonitor monitor) throws CoreException;
}
