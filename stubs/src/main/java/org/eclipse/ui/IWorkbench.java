/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

/** The workbench, with its one window. */
public interface IWorkbench {
    IWorkbenchWindow getActiveWorkbenchWindow();
}
