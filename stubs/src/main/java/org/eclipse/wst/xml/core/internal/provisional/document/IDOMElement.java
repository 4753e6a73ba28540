/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.xml.core.internal.provisional.document;

import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.w3c.dom.Element;

/** An element of a page's DOM. */
public interface IDOMElement extends Element, NodeImpl {
    /** Whether the element, while it has no children, is written as {@code <name/>}. */
    void setEmptyTag(boolean emptyTag);
}
