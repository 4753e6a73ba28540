/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/** A file of the workspace. */
public interface IFile extends IResource {
    /** Fails when the file exists or its folder is missing. */
    void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException;
    void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException;
    InputStream getContents() throws CoreException;
}
