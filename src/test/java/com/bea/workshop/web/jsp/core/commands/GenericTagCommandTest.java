/*
 * Runs GenericTagCommand as a palette drop would, building the event's parameter map from a global
 * tag id, an optional page and an optional editor. The tests check where the tag lands (at the
 * caret, under the first matching insert rule, or at the page start), that the taglib directive is
 * added once, the errors for a page outside a web project or an unknown tag, and that nothing is
 * inserted without a JSP editor or write access.
 */
package com.bea.workshop.web.jsp.core.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction.DelegatingCommandDropActionParameters;
import com.bea.workshop.web.jsp.core.CommonJspConstants;
import com.bea.workshop.web.jsp.core.WorkspaceTestCase;
import com.bea.workshop.web.project.core.util.TagNotFoundException;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.junit.Test;

public class GenericTagCommandTest extends WorkspaceTestCase {

    private final IWorkbenchPage _page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

    /**
     * Returns the same map the command received, so a test can see entries the command adds, such
     * as the file it took from the active editor.
     */
    private Map<Object, Object> drop(String tagId, IFile file, IEditorPart editor) throws ExecutionException {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put(DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM_ID, tagId);
        if (file != null) {
            params.put(CommonJspConstants.KEY_JSP_FILE, file);
        }
        if (editor != null) {
            params.put(DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR, editor);
        }
        new GenericTagCommand().execute(new ExecutionEvent(params));
        return params;
    }

    @Test
    public void insertsAtCaretAndImportsOrReusesThePrefix() throws Exception {
        String text = PAGE_DIRECTIVE + "<html>\n<body>\n</body>\n</html>\n";
        IFile file = page("a.jsp", text);
        StructuredTextEditor editor = (StructuredTextEditor) IDE.openEditor(_page, file);
        editor.selectAndReveal(text.indexOf("</body>"), 0);
        // The caret is inside body. The drop edits only the editor's document, so the file on disk
        // stays the same until doSave.
        drop(CORE_URI + "#out", null, editor);
        assertEquals(text, read(file));
        // The first drop added the directive, so this offset is now the start of <html>; the
        // second drop reuses prefix c instead of importing it again.
        editor.selectAndReveal(PAGE_DIRECTIVE.length() + CORE_TAGLIB.length(), 0);
        drop(CORE_URI + "#if", null, editor);
        editor.doSave(null);
        assertEquals(PAGE_DIRECTIVE + CORE_TAGLIB + "<c:if test=\"\"></c:if><html>\n<body>\n<c:out value=\"\"/></body>\n</html>\n",
            read(file));
    }

    @Test
    public void insertsByTheFirstMatchingRuleOrAtTheStart() throws Exception {
        IFile form = page("form.jsp", PAGE_DIRECTIVE + "<body>\n<form>\n</form>\n</body>\n");
        // No editor is given, so the command opens one; it is saved through the active editor. The
        // tag goes inside form, the first rule, just before </form>.
        drop(CORE_URI + "#out", form, null);
        _page.getActiveEditor().doSave(null);
        assertEquals(PAGE_DIRECTIVE + CORE_TAGLIB + "<body>\n<form>\n<c:out value=\"\"/></form>\n</body>\n", read(form));

        IFile plain = page("plain.jsp", "<p>hi</p>\n");
        IDE.openEditor(_page, plain);
        // With neither a file nor an editor, the command takes the active editor's file and puts
        // it into the map. plain.jsp matches no rule, so the directive and the tag go at the
        // start.
        Map<Object, Object> params = drop(CORE_URI + "#out", null, null);
        assertEquals(plain, params.get(CommonJspConstants.KEY_JSP_FILE));
        _page.getActiveEditor().doSave(null);
        assertEquals(CORE_TAGLIB + "<c:out value=\"\"/><p>hi</p>\n", read(plain));
    }

    @Test
    public void reportsAMissingWebProjectOrTag() throws Exception {
        write("plain/a.jsp", "<p/>");
        IFile outside = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path("/plain/a.jsp"));
        // The project plain has no WebContent/WEB-INF, and the message names the page's path.
        ExecutionException noProject = assertThrows(ExecutionException.class, () -> drop(CORE_URI + "#out", outside, null));
        assertTrue(noProject.getMessage(), noProject.getMessage().contains("/plain/a.jsp"));

        IFile file = page("a.jsp", "<p/>");
        ExecutionException noTag = assertThrows(ExecutionException.class, () -> drop(CORE_URI + "#none", file, null));
        assertTrue(noTag.getMessage(), noTag.getMessage().contains(CORE_URI + "#none"));
        // The unknown tag comes back as an ExecutionException wrapping getTagByGlobalID's
        // TagNotFoundException.
        assertTrue(noTag.getCause() instanceof TagNotFoundException);
    }

    @Test
    public void insertsNothingWithoutAFileAJspEditorOrWriteAccess() throws Exception {
        // With no file and no open editor, the command fails with an AssertionError.
        assertThrows(AssertionError.class, () -> drop(CORE_URI + "#out", null, null));

        IFile file = page("a.jsp", "<body>\n</body>\n");
        // This part is not a StructuredTextEditor, so the drop leaves the page text alone.
        IEditorPart other = new IEditorPart() {
            public IEditorInput getEditorInput() {
                return null;
            }

            public void doSave(IProgressMonitor monitor) {
            }
        };
        drop(CORE_URI + "#out", file, other);
        _page.getActiveEditor().doSave(null);
        assertFalse(read(file).contains("c:out"));

        _page.closeAllEditors(false);
        IFile readOnly = page("b.jsp", "<body>\n</body>\n");
        // POSIX permissions make the file read-only; the command then opens no editor and writes
        // nothing.
        Files.setPosixFilePermissions(Paths.get(readOnly.getLocation().toString()), PosixFilePermissions.fromString("r--r--r--"));
        drop(CORE_URI + "#out", readOnly, null);
        assertNull(_page.getActiveEditor());
        assertEquals("<body>\n</body>\n", read(readOnly));
    }
}
