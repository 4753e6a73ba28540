/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.sse.core.internal.provisional;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;

/** A file's shared document and its DOM. */
public interface IStructuredModel {
    /** @return the page's DOM for org.w3c.dom.Document.class, else null */
    Object getAdapter(Class adapter);
    IStructuredDocument getStructuredDocument();
    void releaseFromRead();
    void releaseFromEdit();
    boolean isSharedForEdit();
    boolean isSaveNeeded();
    void save() throws IOException, CoreException;
}
