/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/** Gives the workspace: the directory in the osgi.instance.area system property. */
public class ResourcesPlugin {
    private static final IWorkspace WORKSPACE = new IWorkspace() {
        public IWorkspaceRoot getRoot() {
            return new Resource(new Path("/"), false);
        }

        public IStatus validateEdit(IFile[] files, Object context) {
            for (IFile file : files) {
                try {
                    if (file.exists() && !Files.getPosixFilePermissions(Paths.get(file.getLocation().toString()))
                            .contains(PosixFilePermission.OWNER_WRITE)) {
                        return new Status(IStatus.ERROR, "org.eclipse.core.resources", file.getFullPath() + " is read-only");
                    }
                } catch (IOException e) {
                    return new Status(IStatus.ERROR, "org.eclipse.core.resources", e.toString(), e);
                }
            }
            return Status.OK_STATUS;
        }
    };

    public static IWorkspace getWorkspace() {
        return WORKSPACE;
    }
}
