/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates;

/** The text of an evaluated template. */
public class TemplateBuffer {
    private final String _string;

    public TemplateBuffer(String string) {
        _string = string;
    }

    public String getString() {
        return _string;
    }
}
