/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.xml.core.internal.document;

import org.w3c.dom.Node;

/** A node of a page's DOM that knows where it ends in the page's text. */
public interface NodeImpl extends Node {
    /** @return the offset after the element's end tag, or after its start tag when it has none */
    int getEndOffset();
}
