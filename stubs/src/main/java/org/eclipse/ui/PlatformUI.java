/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/** Gives the workbench: one window with one page. */
public class PlatformUI {
    private static final Workbench WORKBENCH = new Workbench();

    public static IWorkbench getWorkbench() {
        return WORKBENCH;
    }

    /** The workbench, its window and its page in one. */
    private static class Workbench implements IWorkbench, IWorkbenchWindow, IWorkbenchPage {
        private final List<StructuredTextEditor> _editors = new ArrayList<StructuredTextEditor>();

        public IWorkbenchWindow getActiveWorkbenchWindow() {
            // This stub gives this window from any thread, unlike Eclipse, which gives null off
            // the UI thread.
            return this;
        }

        public IWorkbenchPage getActivePage() {
            return this;
        }

        public Object getShell() {
            // The shell is always null in this stub, unlike Eclipse, where a workbench window
            // gives its SWT shell.
            return null;
        }

        public synchronized IEditorPart getActiveEditor() {
            return _editors.isEmpty() ? null : _editors.get(_editors.size() - 1);
        }

        public synchronized IEditorPart openEditor(IFile file) throws PartInitException {
            StructuredTextEditor editor = null;
            for (StructuredTextEditor open : _editors) {
                if (open.getEditorInput().getFile().equals(file)) {
                    editor = open;
                }
            }
            if (editor == null) {
                editor = new StructuredTextEditor(file);
            }
            _editors.remove(editor);
            _editors.add(editor);
            return editor;
        }

        public synchronized boolean closeAllEditors(boolean save) {
            for (StructuredTextEditor editor : _editors) {
                editor.close(save);
            }
            _editors.clear();
            return true;
        }
    }
}
