package com.bea.workshop.web.project.core.taglib.model;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A tag library read from its descriptor (a TLD file of JSP 1.1 or later).
 */
public class Taglib implements ITaglib {

    /**
     * Keeps the parser from fetching the DTD that JSP 1.1 and 1.2 descriptors name.
     */
    private static final String LOAD_EXTERNAL_DTD =
        "http://apache.org/xml/features/nonvalidating/load-external-dtd"; //$NON-NLS-1$

    private final String _uri;
    private final String _webContentPath;
    private final String _shortName;
    private final List<ITag> _tags = new ArrayList<ITag>();

    private Taglib(String uri, String webContentPath, String shortName) {
        _uri = uri;
        _webContentPath = webContentPath;
        _shortName = shortName;
    }

    /**
     * Reads a tag library descriptor.
     *
     * @param tldFile The descriptor. Cannot be <code>null</code>.
     * @param webContentPath The descriptor's path from the web content folder, such as
     *                       <code>/WEB-INF/tlds/x.tld</code>. Cannot be <code>null</code>.
     * @return the library
     * @throws IOException when the file cannot be read
     * @throws SAXException when it is not a tag library descriptor
     * @throws ParserConfigurationException when no parser can be made
     */
    public static Taglib read(Path tldFile, String webContentPath)
            throws IOException, SAXException, ParserConfigurationException {
        assert tldFile != null : "null tldFile";
        assert webContentPath != null : "null webContentPath";

        DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        factory.setFeature(LOAD_EXTERNAL_DTD, false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Throws on fatal errors, as the default does, without also printing them.
        builder.setErrorHandler(new DefaultHandler());
        Element root = builder.parse(tldFile.toFile()).getDocumentElement();
        if (!"taglib".equals(root.getTagName())) {
            throw new SAXException(tldFile + " is not a tag library descriptor: its root is <"
                + root.getTagName() + ">");
        }

        String shortName = childText(root, "short-name", "shortname");
        if (shortName == null) {
            String fileName = tldFile.getFileName().toString();
            int dot = fileName.lastIndexOf('.');
            shortName = dot > 0 ? fileName.substring(0, dot) : fileName;
        }
        Taglib taglib = new Taglib(childText(root, "uri"), webContentPath, shortName);

        for (Element tagElement : childElements(root, "tag")) {
            String name = childText(tagElement, "name");
            if (name == null) {
                continue;
            }
            List<String> required = new ArrayList<String>();
            for (Element attribute : childElements(tagElement, "attribute")) {
                String attributeName = childText(attribute, "name");
                String isRequired = childText(attribute, "required");
                if (attributeName != null
                        && ("true".equalsIgnoreCase(isRequired) || "yes".equalsIgnoreCase(isRequired))) {
                    required.add(attributeName);
                }
            }
            taglib._tags.add(new Tag(name, taglib,
                bodyContent(childText(tagElement, "body-content", "bodycontent")), required));
        }
        return taglib;
    }

    /**
     * @return the declared uri, else the path from the web content folder
     */
    public String getReliableURN() {
        return _uri != null ? _uri : _webContentPath;
    }

    public String getShortName() {
        return _shortName;
    }

    /**
     * @return the uri the descriptor declares, or <code>null</code>
     */
    public String getURI() {
        return _uri;
    }

    /**
     * @return the descriptor's path from the web content folder, such as
     *         <code>/WEB-INF/tlds/x.tld</code>
     */
    public String getWebContentPath() {
        return _webContentPath;
    }

    /**
     * @return the library's tags, in the order they are declared
     */
    public List<ITag> getTags() {
        return Collections.unmodifiableList(_tags);
    }

    /**
     * @return the body content of a declared value (case ignored), JSP when there is none or it
     *         is not known
     */
    private static ITag.BodyContentType bodyContent(String value) {
        if (value != null) {
            for (ITag.BodyContentType type : ITag.BodyContentType.values()) {
                if (type.name().equals(value.toUpperCase(Locale.ROOT))) {
                    return type;
                }
            }
        }
        return ITag.BodyContentType.JSP;
    }

    /**
     * @return the child elements of the parent having one of the names
     */
    private static List<Element> childElements(Element parent, String... names) {
        List<Element> children = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                for (String name : names) {
                    if (name.equals(((Element) child).getTagName())) {
                        children.add((Element) child);
                        break;
                    }
                }
            }
        }
        return children;
    }

    /**
     * @return the trimmed text of the first child element having one of the names, or
     *         <code>null</code> when there is none or its text is empty
     */
    private static String childText(Element parent, String... names) {
        List<Element> children = childElements(parent, names);
        if (children.isEmpty()) {
            return null;
        }
        String text = children.get(0).getTextContent().trim();
        return text.isEmpty() ? null : text;
    }
}
