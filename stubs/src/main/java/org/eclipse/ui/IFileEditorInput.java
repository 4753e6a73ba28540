/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

import org.eclipse.core.resources.IFile;

/** An editor input that is a workspace file. */
public interface IFileEditorInput extends IEditorInput {
    IFile getFile();
}
