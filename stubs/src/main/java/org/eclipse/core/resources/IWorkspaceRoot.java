/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

/** The workspace directory. */
public interface IWorkspaceRoot extends IContainer {
    IProject getProject(String name);
}
