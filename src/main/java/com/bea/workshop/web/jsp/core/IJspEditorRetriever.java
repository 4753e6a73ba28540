package com.bea.workshop.web.jsp.core;

import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * A utility interface for calling applications to implement if they have the means
 * for editing a JSP file. This API provides utility methods by which a plugin
 * may perform JSP document insertions.
 * 
 */
public interface IJspEditorRetriever {

    /**
     * @param part The editor part to set as the active editor for which this descriptor will retrieve
     * JSP-specific information.
     */
    public void setEditorPart(IEditorPart part);
    
    /**
     * Gets the JSF/JSP editor associated with this implementor
     * @return The open JSF/JSP editor
     */
    public StructuredTextEditor getJspEditor();

    /**
     * Get the current caret offset for current editor associated with this implementor
     * @return current caret offset
     */
    public int getCaretOffset();
    
}
