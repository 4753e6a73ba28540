/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jst.jsp.core.internal.domdocument;

import org.eclipse.wst.xml.core.internal.document.DocumentImpl;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;

/** An element of a JSP page's DOM. */
public class ElementImplForJSP extends ElementImpl {
    public ElementImplForJSP(DocumentImpl owner, String name) {
        super(owner, name);
    }

    /** Marks the element as a JSP tag: a {@code jsp:directive.name} element is then written {@code <%@ name a="v" %>}. */
    public void setJSPTag(boolean jspTag) {
        _jspTag = jspTag;
    }
}
