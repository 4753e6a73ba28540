/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text.templates.persistence;

import java.util.ArrayList;
import java.util.List;

/** The templates kept in memory; none is ever deleted. */
public class TemplateStore {
    private final List<TemplatePersistenceData> _data = new ArrayList<TemplatePersistenceData>();

    public TemplatePersistenceData[] getTemplateData(boolean includeDeleted) {
        return _data.toArray(new TemplatePersistenceData[_data.size()]);
    }

    public void add(TemplatePersistenceData data) {
        _data.add(data);
    }
}
