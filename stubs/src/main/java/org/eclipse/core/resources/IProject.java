/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

/** A top-level folder of the workspace. */
public interface IProject extends IContainer {
}
