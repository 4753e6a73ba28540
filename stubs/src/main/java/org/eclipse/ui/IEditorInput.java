/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

/** What an editor edits. */
public interface IEditorInput {
}
