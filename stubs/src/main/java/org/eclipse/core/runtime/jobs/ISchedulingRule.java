/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime.jobs;

/** A rule that operations hold while they change the workspace. */
public interface ISchedulingRule {
}
