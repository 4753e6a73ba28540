/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

import org.osgi.framework.BundleContext;

/** The base of a plug-in's activator, started and stopped by the host. */
public abstract class Plugin {
    private Preferences _preferences;

    public void start(BundleContext context) throws Exception {
    }

    public void stop(BundleContext context) throws Exception {
    }

    /** @return the plug-in's preferences, kept in memory */
    public Preferences getPluginPreferences() {
        if (_preferences == null) {
            _preferences = new Preferences();
        }
        return _preferences;
    }
}
