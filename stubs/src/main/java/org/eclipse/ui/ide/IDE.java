/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui.ide;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/** Opens editors on workspace files. */
public class IDE {
    /** @return the editor open on the file, else a new one; made active */
    public static IEditorPart openEditor(IWorkbenchPage page, IFile file) throws PartInitException {
        if (!file.exists()) {
            throw new PartInitException("The file " + file.getFullPath() + " does not exist", null);
        }
        return page.openEditor(file);
    }
}
