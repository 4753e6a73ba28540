/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates;

import org.eclipse.jface.text.IDocument;

/** A template context over a region of a document. */
public class DocumentTemplateContext extends TemplateContext {
    public DocumentTemplateContext(TemplateContextType type, IDocument document, int offset, int length) {
        super(type);
    }
}
