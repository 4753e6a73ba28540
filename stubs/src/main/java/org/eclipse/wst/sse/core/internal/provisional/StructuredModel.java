/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.sse.core.internal.provisional;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.text.Document;
import org.eclipse.jst.jsp.core.internal.domdocument.DOMDocumentForJSP;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IStructuredTextUndoManager;
import org.eclipse.wst.xml.core.internal.document.DocumentImpl;

/** The shared model of one file: its document, the DOM of that text, and the holds on it. */
class StructuredModel implements IStructuredModel, ITextFileBuffer {
    /** The models held now, by the file's absolute location. */
    private static final Map<String, StructuredModel> MODELS = new HashMap<>();

    private static final IStructuredTextUndoManager NO_UNDO = new IStructuredTextUndoManager() {
        public void beginRecording(Object requester, String label, String description, int cursorPosition, int selectionLength) {
        }

        public void endRecording(Object requester, int cursorPosition, int selectionLength) {
        }
    };

    private final String _key;
    private final IFile _file;
    private final StructuredDocument _document;
    private String _saved;
    private int _holds;
    private int _editHolds;
    private DocumentImpl _dom;

    private StructuredModel(String key, IFile file, String text) {
        _key = key;
        _file = file;
        _document = new StructuredDocument(text);
        _saved = text;
    }

    /** Takes a hold on the file's model, reading the file (UTF-8) when it has none. */
    static synchronized StructuredModel hold(IFile file, boolean edit) throws IOException, CoreException {
        String key = file.getLocation().toString();
        StructuredModel model = MODELS.get(key);
        if (model == null) {
            try (InputStream in = file.getContents()) {
                model = new StructuredModel(key, file, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            MODELS.put(key, model);
        }
        model._holds++;
        model._editHolds += edit ? 1 : 0;
        return model;
    }

    private static synchronized void release(StructuredModel model, boolean edit) {
        if (model._holds == 0 || (edit && model._editHolds == 0)) {
            throw new IllegalStateException("Released more often than held: " + model._file);
        }
        model._editHolds -= edit ? 1 : 0;
        if (--model._holds == 0) {
            MODELS.remove(model._key);
        }
    }

    public void releaseFromRead() {
        release(this, false);
    }

    public void releaseFromEdit() {
        release(this, true);
    }

    public synchronized boolean isSharedForEdit() {
        return _editHolds > 1;
    }

    public boolean isSaveNeeded() {
        return !_saved.equals(_document.get());
    }

    public void save() throws IOException, CoreException {
        String text = _document.get();
        _file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
        _saved = text;
    }

    public IStructuredDocument getStructuredDocument() {
        return _document;
    }

    public IStructuredDocument getDocument() {
        return _document;
    }

    public ISchedulingRule computeCommitRule() {
        return _file;
    }

    /** The DOM of the document's current text, parsed again when the text changed other than through it. */
    public synchronized Object getAdapter(Class adapter) {
        if (adapter != org.w3c.dom.Document.class) {
            return null;
        }
        if (_dom == null || !_dom.getSourceText().equals(_document.get())) {
            String ext = String.valueOf(_file.getFullPath().getFileExtension()).toLowerCase();
            _dom = ext.matches("jspx?|jspf") ? new DOMDocumentForJSP() : new DocumentImpl();
            _dom.attach(_document);
        }
        return _dom;
    }

    /** The text of a model; its undo manager keeps no history. */
    private static class StructuredDocument extends Document implements IStructuredDocument {
        StructuredDocument(String text) {
            super(text);
        }

        public IStructuredTextUndoManager getUndoManager() {
            return NO_UNDO;
        }
    }
}
