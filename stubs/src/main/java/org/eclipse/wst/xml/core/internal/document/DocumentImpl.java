/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.xml.core.internal.document;

import java.util.Set;

import org.eclipse.jface.text.IDocument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A page's DOM, parsed from the text of its document the way HTML and JSP pages are written. Once attached,
 * every change to the tree is written back into that document at once, and the text so made is the DOM's own.
 */
public class DocumentImpl extends org.apache.xerces.dom.DocumentImpl {
    private static final Set<String> VOID = Set.of("area", "base", "br", "col", "embed", "hr", "img", "input", "link",
        "meta", "param", "source", "track", "wbr");
    private static final String DIRECTIVE = "jsp:directive.";

    private IDocument _document;
    private String _text = "";
    private boolean _parsing;

    public DocumentImpl() {
        // A page has several top-level elements and text nodes, which Xerces refuses when checking.
        setErrorChecking(false);
    }

    @Override
    public Element createElement(String name) {
        return new ElementImpl(this, name);
    }

    /** Parses the document's text into this (empty) DOM, which from then on writes its changes back into it. */
    public void attach(IDocument document) {
        _document = document;
        _text = document.get();
        _parsing = true;
        try {
            parse(_text);
        } finally {
            _parsing = false;
        }
        serialise();
    }

    /** @return the text this DOM stands for */
    public String getSourceText() {
        return _text;
    }

    @Override
    public Node insertBefore(Node child, Node refChild) {
        Node result = super.insertBefore(child, refChild);
        writeBack();
        return result;
    }

    /** Writes the tree into the attached document, when it differs; the offsets are brought up to date. */
    void writeBack() {
        if (!_parsing && _document != null) {
            String text = serialise();
            if (!text.equals(_document.get())) {
                _document.set(text);
            }
            _text = text;
        }
    }

    private String serialise() {
        StringBuilder out = new StringBuilder();
        for (Node child = getFirstChild(); child != null; child = child.getNextSibling()) {
            write(out, child);
        }
        return out.toString();
    }

    static void write(StringBuilder out, Node node) {
        if (node instanceof ElementImpl) {
            ((ElementImpl) node).write(out);
        } else if (node.getNodeValue() != null) {
            out.append(node.getNodeValue());
        }
    }

    private void parse(String s) {
        Node parent = this;
        int from = 0;
        for (int at = s.indexOf('<'); at >= 0; at = s.indexOf('<', at)) {
            String rawEnd = s.startsWith("<%@", at) ? null : s.startsWith("<%--", at) ? "--%>" : s.startsWith("<%", at) ? "%>"
                : s.startsWith("<!--", at) ? "-->" : s.startsWith("<![CDATA[", at) ? "]]>" : s.startsWith("<?", at) ? "?>"
                : s.startsWith("<!", at) ? ">" : null;
            int close;
            if (rawEnd != null) {
                // Scriptlets, comments, doctype and the like stay in the text around them.
                close = s.indexOf(rawEnd, at + 2);
                at = close < 0 ? s.length() : close + rawEnd.length();
            } else if (s.startsWith("<%@", at) || (at + 1 < s.length() && Character.isLetter(s.charAt(at + 1)))) {
                boolean directive = s.charAt(at + 1) == '%';
                int end = directive ? skipSpace(s, at + 3) : at + 1;
                int start = end;
                while (end < s.length() && !Character.isWhitespace(s.charAt(end)) && !tagEnd(s, end, directive)) {
                    end++;
                }
                String name = s.substring(start, end);
                ElementImpl element = (ElementImpl) createElement(directive ? DIRECTIVE + name : name);
                close = attributes(s, end, element, directive);
                if (close < 0) {
                    at++;
                    continue;
                }
                text(parent, s, from, at);
                element.parsed(s.substring(at, close), directive);
                parent.appendChild(element);
                at = from = close;
                String lower = name.toLowerCase();
                if (!directive && !s.startsWith("/>", close - 2) && !VOID.contains(lower)) {
                    parent = element;
                    if (lower.equals("script") || lower.equals("style")) {
                        while (at < s.length() && !s.regionMatches(true, at, "</" + lower, 0, lower.length() + 2)) {
                            at++;
                        }
                    }
                }
            } else if (s.startsWith("</", at) && (close = s.indexOf('>', at)) > 0) {
                String name = s.substring(at + 2, close).trim();
                Node open = parent;
                while (open != this && !open.getNodeName().equalsIgnoreCase(name)) {
                    open = open.getParentNode();
                }
                if (open == this) {
                    at++;
                    continue;
                }
                text(parent, s, from, at);
                ((ElementImpl) open)._endTag = s.substring(at, close + 1);
                parent = open.getParentNode();
                at = from = close + 1;
            } else {
                at++;
            }
        }
        text(parent, s, from, s.length());
    }

    private void text(Node parent, String s, int from, int to) {
        if (from < to) {
            parent.appendChild(createTextNode(s.substring(from, to)));
        }
    }

    private static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static boolean tagEnd(String s, int i, boolean directive) {
        return directive ? s.startsWith("%>", i) : s.charAt(i) == '>' || s.startsWith("/>", i);
    }

    /** Reads a tag's attributes (quoted, unquoted or bare) from i; @return the offset after the tag, or -1 */
    private static int attributes(String s, int i, ElementImpl element, boolean directive) {
        while ((i = skipSpace(s, i)) < s.length()) {
            if (tagEnd(s, i, directive)) {
                return i + (s.charAt(i) == '>' ? 1 : 2);
            }
            int start = i;
            while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '=' && !tagEnd(s, i, directive)) {
                i++;
            }
            String name = s.substring(start, i);
            String value = "";
            i = skipSpace(s, i);
            if (i < s.length() && s.charAt(i) == '=') {
                i = skipSpace(s, i + 1);
                if (i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
                    int end = s.indexOf(s.charAt(i), i + 1);
                    if (end < 0) {
                        return -1;
                    }
                    value = s.substring(i + 1, end);
                    i = end + 1;
                } else {
                    start = i;
                    while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && !tagEnd(s, i, directive)) {
                        i++;
                    }
                    value = s.substring(start, i);
                }
            }
            if (!name.isEmpty()) {
                element.setAttribute(name, value);
            }
        }
        return -1;
    }
}
