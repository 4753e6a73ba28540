/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

import java.util.HashMap;
import java.util.Map;

/** A plug-in's preferences, kept in memory. */
public class Preferences {
    private final Map<String, String> _values = new HashMap<String, String>();

    /** @return the value, or "" when it is not set */
    public String getString(String name) {
        return _values.getOrDefault(name, "");
    }

    public void setValue(String name, String value) {
        _values.put(name, value);
    }
}
