/* Stand-in for the Eclipse JFace text host, which cannot be had here. */
package org.eclipse.jface.text;

/** Thrown for an offset or length outside a document. */
public class BadLocationException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadLocationException(String message) {
        super(message);
    }
}
