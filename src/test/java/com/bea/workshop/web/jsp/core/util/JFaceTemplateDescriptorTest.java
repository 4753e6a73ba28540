/*
 * Generates files in the web project through JFaceTemplateDescriptor, from the built-in new-JSP
 * template and from a user template added to the JSP UI store. preview gives the target path
 * without writing anything, and generate writes the resolved text. An existing file is replaced
 * only when forced.
 */
package com.bea.workshop.web.jsp.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.workshop.web.jsp.core.JSPCorePlugin;
import com.bea.workshop.web.jsp.core.WorkspaceTestCase;
import com.bea.workshop.web.jsp.core.beans.JSPBaseBean;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jst.jsp.ui.internal.JSPUIPlugin;
import org.eclipse.jst.jsp.ui.internal.templates.TemplateContextTypeIdsJSP;
import org.junit.Test;

public class JFaceTemplateDescriptorTest extends WorkspaceTestCase {

    /**
     * Gives a project-relative folder and a file name, which the descriptor joins into the path it
     * returns.
     */
    private static JSPBaseBean bean(String folder, String name) {
        JSPBaseBean bean = new JSPBaseBean();
        bean.setProjectRelativeOutputPath(new Path(folder));
        bean.setOutputFileName(name);
        return bean;
    }

    private byte[] bytes(IPath path) throws Exception {
        return Files.readAllBytes(Paths.get(_project.getFile(path).getLocation().toString()));
    }

    @Test
    public void previewsThenGeneratesABuiltInTemplateInNewFolders() throws Exception {
        JFaceTemplateDescriptor descriptor = new JFaceTemplateDescriptor(JSPUIPlugin.NEW_JSP_TEMPLATE_ID);
        IPath path = new Path("WebContent/pages/sub/new.jsp");
        assertEquals(path, descriptor.preview(_project, bean("WebContent/pages/sub", "new.jsp"), null));
        assertFalse(_project.getFile(path).exists());

        assertEquals(path, descriptor.generate(_project, bean("WebContent/pages/sub", "new.jsp"), false, null));
        String text = read(_project.getFile(path));
        assertEquals(descriptor.getTemplateString(), text);
        // The built-in template's charset variable resolves to the platform default, and no ${...}
        // variable is left.
        assertTrue(text, text.contains("charset=" + Charset.defaultCharset().name() + "\""));
        assertFalse(text, text.contains("${"));
    }

    @Test
    public void generatesAUserTemplateInTheChosenCharsetKeepingFilesUnlessForced() throws Exception {
        JSPUIPlugin.getDefault().getTemplateStore().add(new TemplatePersistenceData(
            new Template("Mine", "", TemplateContextTypeIdsJSP.NEW, "<p>${user} ${unknown}</p>"), true));
        JFaceTemplateDescriptor descriptor = new JFaceTemplateDescriptor("Mine");
        // ${user} becomes the user.name property, and an unknown variable becomes its own name.
        assertEquals("<p>" + System.getProperty("user.name") + " unknown</p>", descriptor.getTemplateString());

        // Writes the text given here, not the template: é in UTF-16BE is the bytes 0x00 0xE9.
        IPath path = descriptor.generate(_project, bean("", "a.jsp"), "\u00e9", false, "UTF-16BE");
        assertArrayEquals("\u00e9".getBytes(StandardCharsets.UTF_16BE), bytes(path));
        // A null charset falls back to this outputCodeset preference.
        JSPCorePlugin.getDefault().getPluginPreferences().setValue("outputCodeset", "ISO-8859-1");
        descriptor.generate(_project, bean("", "a.jsp"), "\u00e8", false, null);
        assertArrayEquals("\u00e9".getBytes(StandardCharsets.UTF_16BE), bytes(path));
        descriptor.generate(_project, bean("", "a.jsp"), "\u00e8", true, null);
        // Forced, so the file is rewritten: è in ISO-8859-1 is the single byte 0xE8.
        assertArrayEquals(new byte[] { (byte) 0xe8 }, bytes(path));
    }
}
