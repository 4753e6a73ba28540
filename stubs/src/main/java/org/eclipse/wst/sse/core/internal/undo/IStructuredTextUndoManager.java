/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.sse.core.internal.undo;

/** Groups changes for undo; the stand-in keeps no history. */
public interface IStructuredTextUndoManager {
    void beginRecording(Object requester, String label, String description, int cursorPosition, int selectionLength);
    void endRecording(Object requester, int cursorPosition, int selectionLength);
}
