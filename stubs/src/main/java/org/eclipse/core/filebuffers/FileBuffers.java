/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.filebuffers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.StructuredModelManager;

/** Gives the buffer manager: a connected file's buffer is its shared structured model, held for read. */
public class FileBuffers {
    private static final ITextFileBufferManager MANAGER = new ITextFileBufferManager() {
        /** The holds taken by connect, by the file's absolute location. */
        private final Map<String, List<IStructuredModel>> _connected = new HashMap<>();

        public synchronized void connect(IPath fullPath, IProgressMonitor monitor) throws CoreException {
            try {
                IStructuredModel model = StructuredModelManager.getModelManager().getModelForRead(file(fullPath));
                _connected.computeIfAbsent(key(fullPath), k -> new ArrayList<>()).add(model);
            } catch (IOException e) {
                throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.filebuffers", fullPath + ": " + e, e));
            }
        }

        public synchronized ITextFileBuffer getTextFileBuffer(IPath fullPath) {
            List<IStructuredModel> models = _connected.get(key(fullPath));
            // The buffer returned is the structured model from the first connect, cast to
            // ITextFileBuffer; the Eclipse manager returns its own text file buffer objects, not
            // SSE models.
            return models == null ? null : (ITextFileBuffer) models.get(0);
        }

        public synchronized void disconnect(IPath fullPath, IProgressMonitor monitor) {
            List<IStructuredModel> models = _connected.get(key(fullPath));
            if (models != null) {
                models.remove(models.size() - 1).releaseFromRead();
                if (models.isEmpty()) {
                    _connected.remove(key(fullPath));
                }
            }
        }
    };

    public static ITextFileBufferManager getTextFileBufferManager() {
        return MANAGER;
    }

    private static IFile file(IPath fullPath) {
        return ResourcesPlugin.getWorkspace().getRoot().getFile(fullPath);
    }

    private static String key(IPath fullPath) {
        return file(fullPath).getLocation().toString();
    }
}
