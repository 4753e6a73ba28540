/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.sse.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.StructuredModelManager;

/** An editor on a page, holding the page's model for edit until it is closed. */
public class StructuredTextEditor implements IEditorPart {
    private final IFileEditorInput _input;
    private final IStructuredModel _model;
    private int _caretOffset;

    public StructuredTextEditor(IFile file) throws PartInitException {
        _input = () -> file;
        try {
            _model = StructuredModelManager.getModelManager().getModelForEdit(file);
        } catch (Exception e) {
            throw new PartInitException("Cannot open " + file.getFullPath(), e);
        }
    }

    public IFileEditorInput getEditorInput() {
        return _input;
    }

    /** Writes the page to its file; a failure is thrown unchecked, as the host reports it. */
    public void doSave(IProgressMonitor monitor) {
        try {
            _model.save();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot save " + _input.getFile().getFullPath(), e);
        }
    }

    /** Selects the region and puts the caret at its start. */
    public void selectAndReveal(int offset, int length) {
        _caretOffset = offset;
    }

    public int getCaretOffset() {
        return _caretOffset;
    }

    /** Releases the model, saving it first when asked. */
    public void close(boolean save) {
        if (save) {
            doSave(null);
        }
        _model.releaseFromEdit();
    }
}
