package com.bea.workshop.common.ui.palette.dnd;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Base class of the handlers that carry out a palette item's drop. The event's parameters are
 * keyed by {@link DelegatingCommandDropAction.DelegatingCommandDropActionParameters}.
 */
public abstract class AbstractDropHandler {

    /**
     * Carries out a drop.
     *
     * @param event the drop, with its parameters
     * @return the result of the drop; may be <code>null</code>
     * @throws ExecutionException when the drop cannot be carried out
     */
    public abstract Object execute(ExecutionEvent event) throws ExecutionException;
}
