/*
 * Runs the JSP plug-in from the command line. It points the workspace at a directory, starts the
 * plug-in and dispatches on the first argument. insertTag drops a palette item's tag on a
 * workspace page and then prints the page. newJsp generates a page from a template into a project
 * and then prints its path and text. The plug-in is stopped once the command returns or throws.
 */
package com.bea.workshop.web.jsp.example;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters;
import com.bea.workshop.web.jsp.core.CommonJspConstants;
import com.bea.workshop.web.jsp.core.JSPCorePlugin;
import com.bea.workshop.web.jsp.core.beans.JSPBaseBean;
import com.bea.workshop.web.jsp.core.commands.GenericTagCommand;
import com.bea.workshop.web.jsp.core.util.JFaceTemplateDescriptor;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.osgi.framework.BundleContext;

/**
 * Does the host's and the calling application's part: starts the plug-in on a workspace
 * directory, then drops a palette item on a page or creates a page from a template.
 */
public class Main {

    private static final String USAGE = "usage: insert-tag <workspace> </project/path/page.jsp> <globalId> [caretOffset]\n"
        + "       new-jsp <workspace> <project> <folder> <fileName> <templateId> [force]";

    public static void main(String[] args) throws Exception {
        // Four arguments are all that insert-tag requires; new-jsp needs six, which is checked at
        // dispatch.
        if (args.length < 4) {
            System.err.println(USAGE);
            System.exit(2);
        }
        // The workspace directory is set before the plug-in starts, so the workspace it opens is
        // args[1].
        System.setProperty("osgi.instance.area", args[1]);
        BundleContext context = new BundleContext() { };
        JSPCorePlugin plugin = new JSPCorePlugin();
        plugin.start(context);
        try {
            if (args[0].equals("insert-tag")) {
                insertTag(args);
            } else if (args[0].equals("new-jsp") && args.length >= 6) {
                newJsp(args);
            } else {
                System.err.println(USAGE);
                System.exit(2);
            }
        } finally {
            plugin.stop(context);
        }
    }

    private static void insertTag(String[] args) throws Exception {
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(args[2]));
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM_ID, args[3]);
        // With a caret offset, the tag goes into an editor opened on the page at that offset;
        // without one, the command receives only the file.
        if (args.length > 4) {
            StructuredTextEditor editor = (StructuredTextEditor) IDE.openEditor(page, file);
            // A zero-length selection puts the caret at the offset.
            editor.selectAndReveal(Integer.parseInt(args[4]), 0);
            params.put(DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR, editor);
        } else {
            params.put(CommonJspConstants.KEY_JSP_FILE, file);
        }
        try {
            new GenericTagCommand().execute(new ExecutionEvent(params));
        } catch (ExecutionException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        // Closing with save writes the editor's changes, so the file read next holds the inserted
        // tag.
        page.closeAllEditors(true);
        System.out.print(Files.readString(Paths.get(file.getLocation().toString())));
    }

    private static void newJsp(String[] args) throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(args[2]);
        JSPBaseBean bean = new JSPBaseBean();
        bean.setProjectRelativeOutputPath(new Path(args[3]));
        bean.setOutputFileName(args[4]);
        // Force is true only when a seventh argument parses as "true", ignoring case; otherwise it
        // is false.
        IPath path = new JFaceTemplateDescriptor(args[5]).generate(project, bean, args.length > 6 && Boolean.parseBoolean(args[6]), null);
        // The returned path is relative to the project, so project.getFile resolves it to read the
        // page back.
        System.out.println(path);
        System.out.print(Files.readString(Paths.get(project.getFile(path).getLocation().toString()), Charset.defaultCharset()));
    }
}
