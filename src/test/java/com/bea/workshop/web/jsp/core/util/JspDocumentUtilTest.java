/*
 * Exercises JspDocumentUtil on pages of the web project, through structured models held for edit,
 * so edits made by the file-based methods appear in the model's document before any save. It
 * covers taglib imports (directives in JSP pages, xmlns on the root in JSP documents), prefix and
 * tag lookup, tag and template insertion, and retriever lookup. Each model is released, and saved
 * only where the disk is checked.
 */
package com.bea.workshop.web.jsp.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bea.wlw.template.exceptions.GenerationFailedException;
import com.bea.workshop.common.util.Pair;
import com.bea.workshop.web.jsp.core.IJspEditorRetriever;
import com.bea.workshop.web.jsp.core.TestJspEditorRetriever;
import com.bea.workshop.web.jsp.core.WorkspaceTestCase;
import com.bea.workshop.web.jsp.core.beans.GenericTagBean;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.StructuredModelManager;
import org.junit.Test;
import org.w3c.dom.Document;

public class JspDocumentUtilTest extends WorkspaceTestCase {

    /**
     * The start tag is left open so tests can append attributes and close it.
     */
    private static final String JSP_ROOT = "<jsp:root xmlns:jsp=\"http://java.sun.com/JSP/Page\" version=\"2.0\"";

    private static IStructuredModel edit(IFile file) throws Exception {
        return StructuredModelManager.getModelManager().getModelForEdit(file);
    }

    private static Document dom(IStructuredModel model) {
        return (Document) model.getAdapter(Document.class);
    }

    @Test
    public void ensuresAJspImportAfterTheTaglibsOrAtTheStart() throws Exception {
        // other.tld also has short name c and is named by its WebContent path, so prefix c is
        // already in use.
        String otherTaglib = "<%@ taglib uri=\"" + OTHER_URN + "\" prefix=\"c\" %>\n";
        IFile file = page("a.jsp", otherTaglib + PAGE_DIRECTIVE + "<html/>\n");
        IStructuredModel model = edit(file);
        // Prefix c is taken, so the import gets c1, and its directive goes after the last taglib
        // directive and before the page directive.
        assertEquals("c1", JspDocumentUtil.ensureTaglibImport(file, CORE_URI, "c"));
        // OTHER_URN is already imported, so its prefix c is returned, x is ignored and nothing is
        // added.
        assertEquals("c", JspDocumentUtil.ensureTaglibImport(file, OTHER_URN, "x"));
        String expected = otherTaglib + "<%@ taglib uri=\"" + CORE_URI + "\" prefix=\"c1\" %>\n" + PAGE_DIRECTIVE + "<html/>\n";
        assertEquals(expected, model.getStructuredDocument().get());
        model.save();
        model.releaseFromEdit();
        assertEquals(expected, read(file));

        IFile bare = page("b.jsp", "<html/>\n");
        model = edit(bare);
        // With no directives at all, the import goes at the very start.
        assertEquals("c", JspDocumentUtil.ensureTaglibImport(bare, dom(model), CORE_URI, "c", _webProject));
        assertEquals(CORE_TAGLIB + "<html/>\n", model.getStructuredDocument().get());
        model.releaseFromEdit();

        IFile last = page("c.jsp", PAGE_DIRECTIVE.trim());
        model = edit(last);
        assertEquals("c", JspDocumentUtil.ensureTaglibImport(last, CORE_URI, "c"));
        // The text ends without a newline, so one is added before the directive, which gets none
        // of its own.
        assertEquals(PAGE_DIRECTIVE + CORE_TAGLIB.trim(), model.getStructuredDocument().get());
        model.releaseFromEdit();
    }

    @Test
    public void ensuresAJspxImportOnTheRootElement() throws Exception {
        IFile file = page("a.jspx", JSP_ROOT + ">\n</jsp:root>\n");
        IStructuredModel model = edit(file);
        assertEquals("c", JspDocumentUtil.ensureTaglibImport(file, CORE_URI, "c"));
        assertEquals(JSP_ROOT + " xmlns:c=\"" + CORE_URI + "\">\n</jsp:root>\n", model.getStructuredDocument().get());
        model.releaseFromEdit();

        IFile empty = page("b.jspx", "");
        model = edit(empty);
        assertEquals("c", JspDocumentUtil.ensureTaglibImport(empty, CORE_URI, "c"));
        // An empty .jspx gets a jsp:root holding only the new namespace.
        assertEquals("<jsp:root xmlns:c=\"" + CORE_URI + "\"></jsp:root>", model.getStructuredDocument().get());
        model.releaseFromEdit();
    }

    @Test
    public void looksUpTaglibsThroughDirectives() throws Exception {
        // The directive names c.tld by path, yet lookups by its declared uri find it, since
        // findTagLib matches either.
        IFile file = page("a.jsp", "<%@ taglib uri=\"/WEB-INF/tlds/c.tld\" prefix=\"core\" %>\n<core:out value=\"x\"/>\n");
        assertEquals("core", JspDocumentUtil.getTaglibPrefix(file, CORE_URI));
        assertNull(JspDocumentUtil.getTaglibPrefix(file, OTHER_URN));
        assertTrue(JspDocumentUtil.hasTag(file, CORE_URI, "out", _webProject));
        // hasTag is true only for tags used on the page: out is used, if is not.
        assertFalse(JspDocumentUtil.hasTag(file, CORE_URI, "if", _webProject));
        assertFalse(JspDocumentUtil.hasTag(file, OTHER_URN, "x", _webProject));
        // The page's prefix (core) wins over the suggested c, an unimported library uses the
        // suggestion, and a null uri gives no prefix.
        assertEquals("core:if", JspDocumentUtil.createTagName(file, CORE_URI, "c", "if", _webProject));
        assertEquals("o:x", JspDocumentUtil.createTagName(file, OTHER_URN, "o", "x", _webProject));
        assertEquals("body", JspDocumentUtil.createTagName(file, null, "o", "body", _webProject));
        // core is used, so the unique prefix becomes core1.
        assertEquals("core1", JspDocumentUtil.generateUniquePrefix("core", file));
        IStructuredModel model = edit(file);
        assertEquals(Collections.singletonMap("/WEB-INF/tlds/c.tld", "core"), JspDocumentUtil.getTaglibImports(dom(model)));
        assertFalse(JspDocumentUtil.isJspx(dom(model), file));
        model.releaseFromEdit();
    }

    @Test
    public void looksUpTaglibsThroughNamespaces() throws Exception {
        // o maps to OTHER_URN itself, so the urn:jsptld: prefix is stripped; a namespace on the
        // nested div counts as well as those on the root.
        IFile file = page("a.jspx", "<jsp:root xmlns:jsp=\"j\" xmlns:t=\"urn:jsptagdir:/WEB-INF/tags\" xmlns:o=\"urn:jsptld:"
            + OTHER_URN + "\">\n<div xmlns:c=\"" + CORE_URI + "\"/>\n</jsp:root>\n");
        assertEquals("o", JspDocumentUtil.getTaglibPrefix(file, OTHER_URN));
        assertEquals("c", JspDocumentUtil.getTaglibPrefix(file, CORE_URI));
        IStructuredModel model = edit(file);
        Map<String, String> imports = JspDocumentUtil.getTaglibImports(dom(model));
        assertEquals(3, imports.size());
        assertEquals("o", imports.get(OTHER_URN));
        assertEquals("c", imports.get(CORE_URI));
        assertTrue(JspDocumentUtil.isJspx(dom(model), file));
        model.releaseFromEdit();

        model = edit(page("a.html", "<html/>"));
        assertFalse(JspDocumentUtil.isJspDocument(dom(model)));
        model.releaseFromEdit();
    }

    @Test
    public void insertsTagElementsWithTheirImport() throws Exception {
        String body = "<html>\n<body>\n</body>\n</html>\n";
        IFile file = page("a.jsp", PAGE_DIRECTIVE + body);
        IStructuredModel model = edit(file);
        GenericTagBean bean = new GenericTagBean();
        // With rule (body, true), the tag goes inside body before </body>, after a newline, and
        // its directive follows the page directive.
        JspDocumentUtil.insertTag(bean, CORE_URI, "c", "if", Collections.singletonMap("test", "${x}"), "yes",
            Collections.singletonList(new Pair<String, Boolean>("body", Boolean.TRUE)), true, true, file, dom(model), _webProject);
        assertEquals("c", bean.getPrefix());
        assertEquals(PAGE_DIRECTIVE + CORE_TAGLIB + "<html>\n<body>\n\n<c:if test=\"${x}\">yes</c:if></body>\n</html>\n",
            model.getStructuredDocument().get());
        model.releaseFromEdit();

        IFile html = page("a.html", body);
        model = edit(html);
        // In an HTML page with rule (body, false), the tag goes right after </body>, with no
        // prefix and no directive.
        JspDocumentUtil.insertTag(bean, CORE_URI, "c", "out", Collections.singletonMap("value", "v"), null,
            Collections.singletonList(new Pair<String, Boolean>("body", Boolean.FALSE)), false, false, html, dom(model), _webProject);
        assertEquals("<html>\n<body>\n</body><out value=\"v\"/>\n</html>\n", model.getStructuredDocument().get());
        model.releaseFromEdit();
    }

    @Test
    public void insertsFormattedTemplateTextSavedOnlyWithoutAnEditor() throws Exception {
        String text = "<div>\n  <p>\n  </p>\n</div>\n";
        IFile file = page("a.jsp", text);
        GenericTagBean bean = new GenericTagBean();
        bean.setPrefix("c");
        int offset = text.indexOf("</p>");
        // Inserts test.Block at the offset of </p>, with the bean's prefix c; no editor is open,
        // so the file is written at once.
        JspDocumentUtil.insertJspText(file, "test.Block", bean, offset, true);
        String inserted = "<div>\n  <p>\n  <ul>\n  <li>c</li>\n  </ul></p>\n</div>\n";
        assertEquals(inserted, read(file));

        // An unknown template throws and leaves the file unchanged.
        assertThrows(GenerationFailedException.class, () -> JspDocumentUtil.insertJspText(file, "test.Missing", bean, offset, true));
        assertEquals(inserted, read(file));

        IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
        // With an editor open on the file, the text goes only into the editor, so the disk keeps
        // the earlier text.
        JspDocumentUtil.insertJspText(file, "test.Block", bean, 0, true);
        assertEquals(inserted, read(file));
    }

    @Test
    public void createsTheFirstContributedRetrieverForThePart() throws Exception {
        IEditorPart part = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), page("a.jsp", ""));
        // Returns the retriever contributed by the test plugin.xml, already holding this part.
        IJspEditorRetriever retriever = JspDocumentUtil.getJspEditorRetriever(part);
        assertTrue(retriever instanceof TestJspEditorRetriever);
        assertSame(part, retriever.getJspEditor());
    }
}
