/* Stand-in for the Web Tools Platform JSP UI host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jst.jsp.ui.internal.templates;

/** Ids of the JSP template context types. */
public class TemplateContextTypeIdsJSP {
    /** Templates of new JSP files. */
    public static final String NEW = "jsp_new";
}
