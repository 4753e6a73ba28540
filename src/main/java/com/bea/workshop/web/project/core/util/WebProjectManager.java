package com.bea.workshop.web.project.core.util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;

/**
 * Finds the web projects of the workspace.
 */
public final class WebProjectManager {

    private WebProjectManager() { }

    /**
     * @param project a project; may be <code>null</code>
     * @return the web project of the project when it has a <code>WebContent/WEB-INF</code>
     *         folder, else <code>null</code>
     */
    public static WebProject getWebProject(IProject project) {
        if (project == null || !project.getFolder(new Path(WebProject.WEB_INF_PATH)).exists()) {
            return null;
        }
        return new WebProject(project);
    }
}
