/* Stand-in for the Eclipse JFace text host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.jface.text;

/** A document held in memory. */
public class Document implements IDocument {
    private final StringBuilder _text = new StringBuilder();

    public Document() {
    }

    public Document(String text) {
        _text.append(text);
    }

    public String get() {
        return _text.toString();
    }

    public void set(String text) {
        _text.setLength(0);
        _text.append(text);
    }

    public int getLength() {
        return _text.length();
    }

    public void replace(int offset, int length, String text) throws BadLocationException {
        if (offset < 0 || length < 0 || offset + length > _text.length()) {
            throw new BadLocationException("Bad location " + offset + "+" + length + " in a document of " + _text.length());
        }
        _text.replace(offset, offset + length, text);
    }
}
