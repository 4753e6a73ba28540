/* Stand-in for the Web Tools Platform JSP UI host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jst.jsp.ui.internal;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jst.jsp.ui.internal.templates.TemplateContextTypeIdsJSP;

/** Holds the JSP templates and their context types. */
public class JSPUIPlugin {
    /** Id of the one built-in template of a new JSP file. */
    public static final String NEW_JSP_TEMPLATE_ID = "jsp.new.html";

    private static JSPUIPlugin _plugin;

    private final TemplateStore _templateStore = new TemplateStore();
    private final ContextTypeRegistry _registry = new ContextTypeRegistry();

    private JSPUIPlugin() {
        // The store gets its one template in memory here; the real plug-in reads contributed
        // templates and the user's changes from its preferences.
        _templateStore.add(new TemplatePersistenceData(new Template("New JSP File (html)", "An HTML page as a JSP",
            TemplateContextTypeIdsJSP.NEW,
            "<%@ page contentType=\"text/html; charset=${encoding}\" pageEncoding=\"${encoding}\" %>\n"
            + "<html>\n<head>\n<title>${cursor}</title>\n</head>\n<body>\n</body>\n</html>\n"), true, NEW_JSP_TEMPLATE_ID));
        _registry.addContextType(new TemplateContextType(TemplateContextTypeIdsJSP.NEW) {
            @Override
            protected String resolve(String variable) {
                switch (variable) {
                    case "encoding": return Charset.defaultCharset().name();
                    case "user": return System.getProperty("user.name");
                    case "date": return DateFormat.getDateInstance().format(new Date());
                    case "year": return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                    case "cursor": return "";
                    default: return null;
                }
            }
        });
    }

    public static synchronized JSPUIPlugin getDefault() {
        if (_plugin == null) {
            _plugin = new JSPUIPlugin();
        }
        return _plugin;
    }

    public TemplateStore getTemplateStore() {
        return _templateStore;
    }

    public ContextTypeRegistry getTemplateContextRegistry() {
        return _registry;
    }
}
