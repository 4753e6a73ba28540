package com.bea.workshop.common.ui.palette.dnd;

/**
 * The drop of a palette item, handed on to a drop handler as a command.
 */
public class DelegatingCommandDropAction {

    /**
     * The keys of the parameters that a drop hands to its handler.
     */
    public interface DelegatingCommandDropActionParameters {

        /**
         * The id of the dropped palette item: for a tag, the tag's global id.
         */
        String EXE_PARAM_PALETTEITEM_ID = "paletteItemId"; //$NON-NLS-1$

        /**
         * The editor (an IEditorPart) the item was dropped on.
         */
        String EXE_PARAM_TEXTEDITOR = "textEditor"; //$NON-NLS-1$
    }
}
