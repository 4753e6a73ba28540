/*
 * Checks the plug-in's life cycle and its extension tests: start makes the started instance the
 * one getDefault gives, stop clears it, and extensions match without a leading dot, in any case.
 */
package com.bea.workshop.web.jsp.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.osgi.framework.BundleContext;

public class JSPCorePluginTest {

    @Test
    public void hostStartsAndStopsThePlugin() throws Exception {
        BundleContext context = new BundleContext() { };
        JSPCorePlugin plugin = new JSPCorePlugin();
        plugin.start(context);
        assertSame(plugin, JSPCorePlugin.getDefault());
        plugin.stop(context);
        assertNull(JSPCorePlugin.getDefault());
    }

    @Test
    public void pageExtensionsMatchWithoutDotIgnoringCase() {
        assertTrue(JSPCorePlugin.isPageExtension("jsp"));
        assertTrue(JSPCorePlugin.isPageExtension("JSPX"));
        assertTrue(JSPCorePlugin.isPageExtension("html"));
        assertTrue(JSPCorePlugin.isPageExtension("xhtml"));
        assertTrue(JSPCorePlugin.isJSPExtension("Jsp"));
        assertFalse(JSPCorePlugin.isJSPExtension("html"));
        assertTrue(JSPCorePlugin.isHTMLExtension("SHTM"));
        assertFalse(JSPCorePlugin.isHTMLExtension("jsp"));
        // A leading dot is rejected, so callers pass the bare extension; null gives false rather
        // than throwing.
        assertFalse(JSPCorePlugin.isPageExtension(".jsp"));
        assertFalse(JSPCorePlugin.isPageExtension("txt"));
        assertFalse(JSPCorePlugin.isPageExtension(null));
    }
}
