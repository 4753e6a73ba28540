/*
 * Keeps one static reference to the plugin instance, which the constructor sets and stop clears.
 * It also classifies bare file extensions as JSP or HTML pages by matching them, ignoring case,
 * against fixed lists. isPageExtension(String) runs the JSP check and then the HTML check, and
 * each check uses the private scan over its own list.
 */
package com.bea.workshop.web.jsp.core;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Plugin for JSP support with Workshop
 * 
 */
public class JSPCorePlugin extends Plugin {

    /**
     * Null until the constructor runs and null again after stop, so getDefault can return null at
     * those times.
     */
    private static JSPCorePlugin _plugin;
    
    public static final String JSP_EXTENSION  = "jsp";
    public static final String JSPX_EXTENSION = "jspx";
    public static final String []ALL_JSP_EXTENSIONS = new String[] {JSP_EXTENSION, JSPX_EXTENSION};
    
    public static final String HTM_EXTENSION   = "htm";
    public static final String HTML_EXTENSION  = "html";
    public static final String SHTM_EXTENSION  = "shtm";
    public static final String SHTML_EXTENSION = "shtml";
    public static final String XHTML_EXTENSION = "xhtml";
    public static final String []ALL_HTML_EXTENSIONS
        = new String [] { HTM_EXTENSION, HTML_EXTENSION, SHTM_EXTENSION, SHTML_EXTENSION, XHTML_EXTENSION };
    
    /**
     * Holds the HTML and JSP lists combined, but isPageExtension(String) checks those two lists
     * instead, so an extension added only here is not recognised by it.
     */
    public static final String []ALL_PAGE_EXTENSIONS
        = new String[] { HTM_EXTENSION, HTML_EXTENSION, SHTM_EXTENSION, SHTML_EXTENSION, XHTML_EXTENSION, JSP_EXTENSION, JSPX_EXTENSION };
    
    /** A very simple constructor. */
    public JSPCorePlugin() {
        _plugin = this;
    }
    
    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Cleared only after the superclass stop has finished, so getDefault still returns this
        // instance while super.stop runs.
        _plugin = null;
    }
    
    public static JSPCorePlugin getDefault() {
        return _plugin;
    }
    
    
    /**
     * Determine if the supplied file extension is a JSP page or HTML page extension
     * 
     * @param extension String file extension without preceding dot
     * @return boolean; true if <code>extension</code> represents a page, otherwise false
     */
    public static boolean isPageExtension(String extension) {
        // Examples: "JSPX" gives true through the JSP list, "htm" gives true through the HTML
        // list, and "txt" or null gives false.
        return isJSPExtension(extension) || isHTMLExtension(extension);
    }
    
    /**
     * Null returns false without scanning, and the loop stops at the first match. The extension
     * must have no leading dot, so ".jsp" matches nothing.
     */
    private static boolean isPageExtension(String extension, String []extensionList) {
        boolean isPageExtension = false; 
        if( extension != null ) {
            for( String nextKnownExt : extensionList ) {
                if( nextKnownExt.equalsIgnoreCase(extension)) {
                    isPageExtension = true;
                    break;
                }
            }
        }
        return isPageExtension;
    }
    
    public static boolean isHTMLExtension(String extension) {
        return isPageExtension(extension, ALL_HTML_EXTENSIONS);
    }
    
    public static boolean isJSPExtension(String extension) {
        return isPageExtension(extension, ALL_JSP_EXTENSIONS);
    }
}
