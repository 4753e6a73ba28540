/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.commands;

import java.util.Map;

/** A command's execution, with the caller's parameter map. */
public class ExecutionEvent {
    private final Map _parameters;

    public ExecutionEvent(Map parameters) {
        _parameters = parameters;
    }

    /** @return the caller's map itself, which stays mutable */
    public Map getParameters() {
        return _parameters;
    }
}
