/*
 * Holds the part it is given and returns it as the JSP editor only when it is a
 * StructuredTextEditor.
 */
package com.bea.workshop.web.jsp.core;

import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * The calling application's retriever, as test/resources/plugin.xml contributes it.
 */
public class TestJspEditorRetriever implements IJspEditorRetriever {

    IEditorPart _part;

    public void setEditorPart(IEditorPart part) {
        _part = part;
    }

    public StructuredTextEditor getJspEditor() {
        return _part instanceof StructuredTextEditor ? (StructuredTextEditor) _part : null;
    }

    /**
     * Throws when the held part is not a StructuredTextEditor.
     */
    public int getCaretOffset() {
        return getJspEditor().getCaretOffset();
    }
}
