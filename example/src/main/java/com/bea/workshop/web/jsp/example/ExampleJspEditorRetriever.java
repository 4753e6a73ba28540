package com.bea.workshop.web.jsp.example;

import com.bea.workshop.web.jsp.core.IJspEditorRetriever;

import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * The calling application's editor retriever: the editor when it is a structured text editor.
 */
public class ExampleJspEditorRetriever implements IJspEditorRetriever {

    private IEditorPart _part;

    public void setEditorPart(IEditorPart part) {
        _part = part;
    }

    public StructuredTextEditor getJspEditor() {
        return _part instanceof StructuredTextEditor ? (StructuredTextEditor) _part : null;
    }

    public int getCaretOffset() {
        return getJspEditor().getCaretOffset();
    }
}
