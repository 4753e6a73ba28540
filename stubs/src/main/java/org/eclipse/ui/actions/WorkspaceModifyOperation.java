/* Stand-in for the Eclipse Platform workbench host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.ui.actions;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;

/** An operation that changes the workspace while holding a rule. */
public abstract class WorkspaceModifyOperation {
    private final ISchedulingRule _rule;

    protected WorkspaceModifyOperation(ISchedulingRule rule) {
        _rule = rule;
    }

    protected abstract void execute(IProgressMonitor monitor)
        throws CoreException, InvocationTargetException, InterruptedException;

    /** Runs execute; a CoreException comes out wrapped, a cancellation as InterruptedException. */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        Platform.getJobManager().beginRule(_rule, monitor);
        try {
            execute(monitor == null ? new NullProgressMonitor() : monitor);
        } catch (CoreException e) {
            throw new InvocationTargetException(e);
        } catch (OperationCanceledException e) {
            throw new InterruptedException(e.getMessage());
        } finally {
            Platform.getJobManager().endRule(_rule);
        }
    }
}
