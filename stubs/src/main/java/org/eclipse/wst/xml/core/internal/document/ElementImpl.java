/* Stand-in for the Web Tools Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.wst.xml.core.internal.document;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMElement;
import org.w3c.dom.Node;

/**
 * An element of a page's DOM. A parsed one keeps its source text and writes it back as long as its
 * attributes are those it was parsed with; every change is written back into the page's text at once.
 */
public class ElementImpl extends org.apache.xerces.dom.ElementImpl implements IDOMElement, NodeImpl {
    /** Attribute names in the order they were first set. */
    private final List<String> _names = new ArrayList<>();
    private String _startTag;
    private Map<String, String> _parsedAttributes;
    String _endTag;
    private boolean _emptyTag;
    protected boolean _jspTag;
    private int _endOffset;

    public ElementImpl(DocumentImpl owner, String name) {
        super(owner, name);
    }

    public void setEmptyTag(boolean emptyTag) {
        _emptyTag = emptyTag;
    }

    public int getEndOffset() {
        return _endOffset;
    }

    @Override
    public Node insertBefore(Node child, Node refChild) {
        Node result = super.insertBefore(child, refChild);
        document().writeBack();
        return result;
    }

    @Override
    public void setAttribute(String name, String value) {
        if (!_names.contains(name)) {
            _names.add(name);
        }
        super.setAttribute(name, value);
        document().writeBack();
    }

    private DocumentImpl document() {
        return (DocumentImpl) getOwnerDocument();
    }

    /** Records the start-tag source the element was parsed from, after its attributes were set. */
    void parsed(String startTag, boolean jspTag) {
        _startTag = startTag;
        _emptyTag = startTag.endsWith("/>");
        _jspTag = jspTag;
        _parsedAttributes = attributes();
    }

    /** The attributes, in the order they were first set. */
    private Map<String, String> attributes() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String name : _names) {
            map.put(name, getAttribute(name));
        }
        return map;
    }

    /** Writes the element: unchanged parts as their source, the rest built; notes where it ends. */
    void write(StringBuilder out) {
        String name = getNodeName();
        boolean empty = _emptyTag && !hasChildNodes();
        boolean directive = _jspTag && name.startsWith("jsp:directive.");
        Map<String, String> attributes = attributes();
        if (_startTag != null && _parsedAttributes.equals(attributes) && (directive || _startTag.endsWith("/>") == empty)) {
            out.append(_startTag);
        } else {
            out.append(directive ? "<%@ " + name.substring("jsp:directive.".length()) : "<" + name);
            for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                char quote = attribute.getValue().indexOf('"') < 0 ? '"' : '\'';
                out.append(' ').append(attribute.getKey()).append('=').append(quote).append(attribute.getValue()).append(quote);
            }
            out.append(directive ? " %>" : empty ? "/>" : ">");
        }
        for (Node child = getFirstChild(); child != null; child = child.getNextSibling()) {
            DocumentImpl.write(out, child);
        }
        if (!empty && !directive) {
            // A parsed element left open (void or unclosed) stays without an end tag.
            out.append(_endTag != null ? _endTag : _startTag == null || _startTag.endsWith("/>") ? "</" + name + ">" : "");
        }
        _endOffset = out.length();
    }
}
