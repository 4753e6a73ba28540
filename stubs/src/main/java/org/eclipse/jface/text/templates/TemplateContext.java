/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Evaluates templates against a context type. */
public abstract class TemplateContext {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w*)\\}");

    private final TemplateContextType _contextType;

    protected TemplateContext(TemplateContextType contextType) {
        _contextType = contextType;
    }

    /** Replaces each ${name} with the context type's value, an unknown name with the name. */
    public TemplateBuffer evaluate(Template template) {
        Matcher matcher = VARIABLE.matcher(template.getPattern());
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = _contextType.resolve(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group(1) : value));
        }
        matcher.appendTail(result);
        return new TemplateBuffer(result.toString());
    }
}
