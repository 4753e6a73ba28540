/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime.jobs;

import org.eclipse.core.runtime.IProgressMonitor;

/** Begins and ends scheduling rules. */
public interface IJobManager {
    void beginRule(ISchedulingRule rule, IProgressMonitor monitor);
    void endRule(ISchedulingRule rule);
}
