/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui;

/** The workbench window, with its one page. */
public interface IWorkbenchWindow {
    IWorkbenchPage getActivePage();
    Object getShell();
}
