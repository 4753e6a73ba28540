/*
 * Base for tests that need the web project. Before each test it sets osgi.instance.area to a fresh
 * temporary folder, writes the two descriptors straight to disk, and looks up the project "web"
 * and its WebProject. After each test it closes every open editor without saving. Subclasses write
 * pages with page and read saved text with read; both go through the file system.
 */
package com.bea.workshop.web.jsp.core;

import com.bea.workshop.web.project.core.util.WebProject;
import com.bea.workshop.web.project.core.util.WebProjectManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A workspace in a temporary folder, holding the web project "web" with two TLDs: the core
 * taglib (short name c, by uri) and another one with short name c and no uri.
 */
public abstract class WorkspaceTestCase {

    protected static final String CORE_URI = "http://java.sun.com/jsp/jstl/core";
    /**
     * other.tld declares no uri, so it is named by its path from WebContent: relativizing
     * .../WebContent/WEB-INF/tlds/other.tld gives these segments, each joined with '/', which
     * findTagLib also matches.
     */
    protected static final String OTHER_URN = "/WEB-INF/tlds/other.tld";
    protected static final String PAGE_DIRECTIVE = "<%@ page contentType=\"text/html\" %>\n";
    protected static final String CORE_TAGLIB = "<%@ taglib uri=\"" + CORE_URI + "\" prefix=\"c\" %>\n";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    protected IProject _project;
    protected WebProject _webProject;

    @Before
    public void setUpWorkspace() throws IOException {
        System.setProperty("osgi.instance.area", _folder.getRoot().toString());
        // c.tld gives out (value required, default optional, empty body) and if (test required);
        // one required flag is written as true and the other as yes.
        write("web/WebContent/WEB-INF/tlds/c.tld", "<taglib><short-name>c</short-name><uri>" + CORE_URI + "</uri>"
            + "<tag><name>out</name><body-content>EMPTY</body-content>"
            + "<attribute><name>value</name><required>true</required></attribute>"
            + "<attribute><name>default</name></attribute></tag>"
            + "<tag><name>if</name><attribute><name>test</name><required>yes</required></attribute></tag></taglib>");
        write("web/WebContent/WEB-INF/tlds/other.tld",
            "<taglib><short-name>c</short-name><tag><name>x</name><body-content>empty</body-content></tag></taglib>");
        _project = ResourcesPlugin.getWorkspace().getRoot().getProject("web");
        // This is non-null only because the writes above create WebContent/WEB-INF, the folder
        // getWebProject checks for.
        _webProject = WebProjectManager.getWebProject(_project);
        new JSPCorePlugin();
    }

    @After
    public void closeEditors() {
        // false discards unsaved edits instead of saving them.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
    }

    /** Writes a file under the workspace folder. */
    protected Path write(String path, String text) throws IOException {
        Path file = _folder.getRoot().toPath().resolve(path);
        Files.createDirectories(file.getParent());
        // writeString encodes in UTF-8 and creates or overwrites the file.
        return Files.writeString(file, text);
    }

    /** Writes a page under WebContent of the web project. */
    protected IFile page(String name, String text) throws IOException {
        write("web/WebContent/" + name, text);
        return _project.getFile(new org.eclipse.core.runtime.Path("WebContent/" + name));
    }

    protected static String read(IFile file) throws IOException {
        // Reads the bytes on disk and decodes them as UTF-8, so it sees only saved text, not
        // unsaved editor content.
        return new String(Files.readAllBytes(Paths.get(file.getLocation().toString())), StandardCharsets.UTF_8);
    }
}
