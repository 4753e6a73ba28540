/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

import org.eclipse.core.resources.IFile;

/** The page holding the open editors. */
public interface IWorkbenchPage {
    /** @return the editor made active last, or null when none is open */
    IEditorPart getActiveEditor();
    /** @return the editor open on the file, else a new one; made active */
    IEditorPart openEditor(IFile file) throws PartInitException;
    /** Closes every editor, saving each first when asked. */
    boolean closeAllEditors(boolean save);
}
