/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates;

/** A kind of context, which gives the values of the template variables. */
public class TemplateContextType {
    private final String _id;

    public TemplateContextType(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }

    /** @return the variable's value, or null when this type does not know it */
    protected String resolve(String variable) {
        return null;
    }
}
