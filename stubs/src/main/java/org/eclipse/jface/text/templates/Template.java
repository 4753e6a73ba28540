/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates;

/** A named pattern with ${variables}, for one context type. */
public class Template {
    private final String _name;
    private final String _description;
    private final String _contextTypeId;
    private final String _pattern;

    public Template(String name, String description, String contextTypeId, String pattern) {
        _name = name;
        _description = description;
        _contextTypeId = contextTypeId;
        _pattern = pattern;
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    public String getContextTypeId() {
        return _contextTypeId;
    }

    public String getPattern() {
        return _pattern;
    }
}
