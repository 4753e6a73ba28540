/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jst.jsp.core.internal.domdocument;

import org.eclipse.wst.xml.core.internal.document.DocumentImpl;
import org.w3c.dom.Element;

/** The DOM of a JSP page: its elements can be marked as JSP tags. */
public class DOMDocumentForJSP extends DocumentImpl {
    @Override
    public Element createElement(String name) {
        return new ElementImplForJSP(this, name);
    }
}
