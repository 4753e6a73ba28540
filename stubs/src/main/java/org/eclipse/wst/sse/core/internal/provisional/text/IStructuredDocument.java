/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.sse.core.internal.provisional.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.wst.sse.core.internal.undo.IStructuredTextUndoManager;

/** The shared document of a page. */
public interface IStructuredDocument extends IDocument {
    IStructuredTextUndoManager getUndoManager();
}
