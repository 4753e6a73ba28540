/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates.persistence;

import org.eclipse.jface.text.templates.Template;

/** A template in a store: built in when it has an id, added by the user when it has none. */
public class TemplatePersistenceData {
    private final Template _template;
    private final String _id;

    public TemplatePersistenceData(Template template, boolean enabled) {
        this(template, enabled, null);
    }

    public TemplatePersistenceData(Template template, boolean enabled, String id) {
        _template = template;
        _id = id;
    }

    public Template getTemplate() {
        return _template;
    }

    public String getId() {
        return _id;
    }

    public boolean isUserAdded() {
        return _id == null;
    }
}
