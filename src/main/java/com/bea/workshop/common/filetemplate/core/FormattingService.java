package com.bea.workshop.common.filetemplate.core;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;

/**
 * Formats regions of a file's shared document.
 */
public final class FormattingService {

    /**
     * The id under which failures of this package are reported.
     */
    private static final String PLUGIN_ID = "com.bea.workshop.common.filetemplate.core"; //$NON-NLS-1$

    private FormattingService() { }

    /**
     * Formats a region of a JSP file's shared document: each non-blank line of the region after
     * its first gets the indentation (leading spaces and tabs) of the line the region starts on,
     * in place of its own. Blank lines are left as they are.
     *
     * @param file The file to format. Cannot be <code>null</code>.
     * @param offset Where the region starts.
     * @param length The length of the region.
     * @throws CoreException when the file's buffer cannot be had or the region is outside the document
     */
    public static void formatJsp(IFile file, int offset, int length) throws CoreException {
        assert file != null : "null file";

        ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();
        IPath path = file.getFullPath();
        bufferManager.connect(path, null);
        try {
            indent(bufferManager.getTextFileBuffer(path).getDocument(), offset, length);
        } catch (BadLocationException e) {
            throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
                "Cannot format " + offset + "+" + length + " in " + path, e));
        } finally {
            bufferManager.disconnect(path, null);
        }
    }

    private static void indent(IDocument doc, int offset, int length) throws BadLocationException {
        String text = doc.get();
        int end = offset + length;
        if (offset < 0 || length < 0 || end > text.length()) {
            throw new BadLocationException("Bad region " + offset + "+" + length
                + " in a document of " + text.length());
        }

        // the indentation of the line the region starts on
        int lineStart = offset;
        while (lineStart > 0 && !isLineEnd(text.charAt(lineStart - 1))) {
            lineStart--;
        }
        String indentation = text.substring(lineStart, skipIndentation(text, lineStart, text.length()));

        // Lines are changed from the last one back, so the offsets of those before stay valid.
        for (int i = end - 1; i > offset; i--) {
            if (!isLineStart(text, i)) {
                continue;
            }
            int contentStart = skipIndentation(text, i, end);
            if (contentStart < end && !isLineEnd(text.charAt(contentStart))) {
                doc.replace(i, contentStart - i, indentation);
            }
        }
    }

    /**
     * @return whether a line starts at <code>i</code>, which is greater than 0
     */
    private static boolean isLineStart(String text, int i) {
        char previous = text.charAt(i - 1);
        return previous == '\n' || (previous == '\r' && text.charAt(i) != '\n');
    }

    private static boolean isLineEnd(char c) {
        return c == '\n' || c == '\r';
    }

    /**
     * @return the offset of the first character at or after <code>from</code> (and before
     *         <code>to</code>) that is neither a space nor a tab
     */
    private static int skipIndentation(String text, int from, int to) {
        int i = from;
        while (i < to && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) {
            i++;
        }
        return i;
    }
}
