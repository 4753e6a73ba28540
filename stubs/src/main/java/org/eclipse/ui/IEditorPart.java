/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

import org.eclipse.core.runtime.IProgressMonitor;

/** An open editor. */
public interface IEditorPart {
    IEditorInput getEditorInput();
    void doSave(IProgressMonitor monitor);
}
