/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates;

import java.util.LinkedHashMap;
import java.util.Map;

/** The context types by id. */
public class ContextTypeRegistry {
    private final Map<String, TemplateContextType> _types = new LinkedHashMap<String, TemplateContextType>();

    public void addContextType(TemplateContextType type) {
        _types.put(type.getId(), type);
    }

    public TemplateContextType getContextType(String id) {
        return _types.get(id);
    }
}
