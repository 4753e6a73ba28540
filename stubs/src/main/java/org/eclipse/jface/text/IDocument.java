/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text;

/** Text that can be read and replaced. */
public interface IDocument {
    String get();
    void set(String text);
    int getLength();
    void replace(int offset, int length, String text) throws BadLocationException;
}
