package com.bea.wlw.template.textinserter;

import com.bea.wlw.template.ITemplateBean;
import com.bea.wlw.template.exceptions.GenerationFailedException;

import java.io.StringWriter;
import java.util.Properties;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;

/**
 * Inserts the text of a Velocity template into a file's shared document.
 */
public class TextInserter {

    /**
     * The id under which failures of this package are reported.
     */
    private static final String PLUGIN_ID = "com.bea.wlw.template"; //$NON-NLS-1$

    /**
     * The name under which a template reads its bean.
     */
    private static final String BEAN_KEY = "bean"; //$NON-NLS-1$

    /**
     * Made when first needed; templates are read from the class path.
     */
    private static VelocityEngine _engine;

    private TextInserter() { }

    /**
     * Evaluates the template <code>templateId</code> (the class-path resource
     * <code>templateId</code> with '.' replaced by '/', plus ".vm") with the bean as
     * <code>$bean</code>, and inserts the text into the file's shared document at the offset.
     * The document is left unchanged when the text cannot be generated.
     *
     * @param file The file to insert into. Cannot be <code>null</code>.
     * @param templateId The id of the template. Cannot be <code>null</code>.
     * @param bean The template's context bean. Cannot be <code>null</code>.
     * @param offset Where the text goes, between 0 and the document's length.
     * @return the length of the inserted text
     * @throws GenerationFailedException when there is no such template or its evaluation fails
     * @throws CoreException when the file's buffer cannot be had or the offset is outside the document
     */
    public static int insertText(IFile file, String templateId, ITemplateBean bean, int offset)
            throws CoreException, GenerationFailedException {
        assert file != null : "null file";
        assert templateId != null : "null templateId";
        assert bean != null : "null bean";

        String text = generate(templateId, bean);

        ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();
        IPath path = file.getFullPath();
        bufferManager.connect(path, null);
        try {
            bufferManager.getTextFileBuffer(path).getDocument().replace(offset, 0, text);
        } catch (BadLocationException e) {
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
                "Cannot insert the text of template " + templateId + " at offset " + offset
                + " in " + path, e));
        } finally {
            bufferManager.disconnect(path, null);
        }
        return text.length();
    }

    /**
     * @return the template's text for the bean
     */
    private static String generate(String templateId, ITemplateBean bean)
            throws GenerationFailedException {
        String templateName = templateId.replace('.', '/') + ".vm";
        try {
            Template template = getEngine().getTemplate(templateName);
            VelocityContext context = new VelocityContext();
            context.put(BEAN_KEY, bean);
            StringWriter writer = new StringWriter();
            template.merge(context, writer);
            return writer.toString();
        } catch (VelocityException e) {
            throw new GenerationFailedException("Cannot generate the text of template " + templateId
                + " (" + templateName + "): " + e.getMessage(), e);
        }
    }

    private static synchronized VelocityEngine getEngine() {
        if (_engine == null) {
            Properties properties = new Properties();
            properties.setProperty("resource.loaders", "class"); //$NON-NLS-1$
            properties.setProperty("resource.loader.class.class", //$NON-NLS-1$
                "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader"); //$NON-NLS-1$
            VelocityEngine engine = new VelocityEngine(properties);
            engine.init();
            _engine = engine;
        }
        return _engine;
    }
}
