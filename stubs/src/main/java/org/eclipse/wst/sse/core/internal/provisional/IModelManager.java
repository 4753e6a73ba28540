/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.sse.core.internal.provisional;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/** Hands out the shared structured model of a file, counting its holds. */
public interface IModelManager {
    IStructuredModel getModelForRead(IFile file) throws IOException, CoreException;
    IStructuredModel getModelForEdit(IFile file) throws IOException, CoreException;
}
