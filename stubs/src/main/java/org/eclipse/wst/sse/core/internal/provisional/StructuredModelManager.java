/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.sse.core.internal.provisional;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/** Gives the model manager: one shared model per file, read when first wanted, dropped with its last hold. */
public class StructuredModelManager {
    private static final IModelManager MANAGER = new IModelManager() {
        public IStructuredModel getModelForRead(IFile file) throws IOException, CoreException {
            return StructuredModel.hold(file, false);
        }

        public IStructuredModel getModelForEdit(IFile file) throws IOException, CoreException {
            return StructuredModel.hold(file, true);
        }
    };

    public static IModelManager getModelManager() {
        return MANAGER;
    }
}
