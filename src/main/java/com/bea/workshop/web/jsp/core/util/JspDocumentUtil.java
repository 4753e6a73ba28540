package com.bea.workshop.web.jsp.core.util;

import com.bea.wlw.template.ITemplateBean;
import com.bea.wlw.template.exceptions.GenerationFailedException;
import com.bea.wlw.template.textinserter.TextInserter;
import com.bea.workshop.common.filetemplate.core.FormattingService;
import com.bea.workshop.common.util.Pair;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.web.jsp.core.IJspEditorRetriever;
import com.bea.workshop.web.jsp.core.JSPCorePlugin;
import com.bea.workshop.web.jsp.core.beans.GenericTagBean;
import com.bea.workshop.web.project.core.taglib.model.ITaglib;
import com.bea.workshop.web.project.core.util.WebProject;
import com.bea.workshop.web.project.core.util.WebProjectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filebuffers.ITextFileBufferManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jst.jsp.core.internal.domdocument.DOMDocumentForJSP;
import org.eclipse.jst.jsp.core.internal.domdocument.ElementImplForJSP;
import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IStructuredTextUndoManager;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMElement;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A utility for dealing with JspDOMDocuments and performing common operations.
 * 
 */
public class JspDocumentUtil {
	public static final String TAGLIB_URI_ATTR = "uri";
	public static final String TAGLIB_PREFIX_ATTR = "prefix";
	private static final String XMLNS_PREFIX = "xmlns:";
	private static final String JSP_TLD_PREFIX = "urn:jsptld:";
	private static final String JSP_TAGDIR_PREFIX = "urn:jsptagdir:";
	private static final String JSP_ROOT_NAME = "jsp:root";
	
	private static final String JSP_EDITOR_RETRIEVER_EXTENSION_POINT_ID = "com.bea.workshop.web.jsp.core.JspEditorRetriever";

	/**
	 * Gets the prefix associated with a taglib in the given file's JSP. If the
	 * taglib has not been imported, <code>null</code> is returned instead.
	 * 
	 * @param jspFile
	 *            The JSP to consider. Cannot be <code>null</code>.
	 * @param taglibURN
	 *            The URN of the taglib to lookup in the JSP. Cannot be <code>null</code>.
	 * @return The prefix associated with the taglib in the provided JSP or
	 *         <code>null</code> if no such prefix or taglib is imported in the JSP.
	 */
	public static String getTaglibPrefix(IFile jspFile, String taglibURN) {
		assert jspFile != null;
		
		final WebProject webProject = WebProjectManager.getWebProject(jspFile.getProject());
		return getTaglibPrefix(jspFile, taglibURN, webProject);
	}
	
	public static String getTaglibPrefix(IFile jspFile, String taglibURN, WebProject webProject) {
		assert taglibURN != null;
		assert jspFile != null;		
		
		IStructuredModel structuredModel = null;
		try {
			// Every getModelForRead must be paired with releaseFromRead, which the finally block
			// does even when lookup fails.
			structuredModel = StructuredModelManager.getModelManager().getModelForRead(jspFile);
			assert structuredModel != null : "didn't get back a structured model for: " + jspFile;
			Document domDoc = (Document) structuredModel.getAdapter(Document.class);
			assert domDoc != null : "Structured doc was null";
			return getTaglibImport(jspFile, domDoc, taglibURN, webProject);
		} catch (IOException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error looking up taglib";
		} catch (CoreException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error looking up taglib";
		} finally {
			if (structuredModel != null) {
				structuredModel.releaseFromRead();
			}
		}
		
		// Reached only after a logged IOException or CoreException with assertions disabled.
		return null;
	}

	/**
	 * Searches for an import in this DOM doc for the taglib specified by the provided
	 * taglibURN.
	 * 
	 * @param jspFile The contextual JSP file. Cannot be <code>null</code>.
	 * @param jspDoc The DOM doc to search for the import. Cannot be <code>null</code>.
	 * @param taglibURN The taglib to lookup. Cannot be <code>null</code>.
	 * @param webProject The associated WebProject for the JSP app. Cannot be <code>null</code>.
	 * @return The prefix associated with this taglib, or <code>null</code> if this
	 *         JSP does not yet import the taglib.
	 */
	public static String getTaglibImport(IFile jspFile, Document jspDoc, String taglibURN, WebProject webProject) {
		assert jspDoc != null : "Structured doc was null";
		
		final NodeList taglibList = jspDoc.getElementsByTagName("jsp:directive.taglib");
		for (int i = 0; i < taglibList.getLength(); i++) {
			final Node node = taglibList.item(i);
			if (node instanceof Element) {
				final Element taglibElement = (Element) node;

				final String uri = taglibElement.getAttribute(TAGLIB_URI_ATTR);
				// The declared uri is resolved through the web project and compared by its
				// reliable URN. A directive whose uri resolves to the same taglib therefore
				// matches even if it is spelled differently. getAttribute returns an empty string
				// when the attribute is absent.
				final ITaglib taglib = webProject.findTagLib(uri, jspFile);
				if ((taglib != null) && taglib.getReliableURN().equals(taglibURN)) {
					return taglibElement.getAttribute(TAGLIB_PREFIX_ATTR);
				}
			}
		}
		
		// Look for XML taglib imports based on '"xmlns:" + [prefix] -> [urn]' taglib namespace
		// declarations in JSPX/XML format.
		// Note: This is not DTD-aware: A more robust implementation would check the DTD for
		// the document, and look through the attributes according to the DTD definition.
		return findTaglibFromNS(jspFile, jspDoc, taglibURN, webProject);
	}

	/**
	 * Determines if the given attribute is a namespace definition for a taglib.
	 * If so, a pair with the first and second values as the namespace URI and prefix (respectively)
	 * is returned. Otherwise, <code>null</code> is returned.
	 */
	private static Pair<String, String> getNamespaceInfo(Attr attr) {
		final String attrName = attr.getName();
		// Only prefixed declarations count. A bare "xmlns:" and the default "xmlns" namespace are
		// never treated as taglibs. Tag directory namespaces are skipped too. For example,
		// xmlns:my="urn:jsptld:/WEB-INF/my.tld" yields ("/WEB-INF/my.tld", "my").
		if (attrName.startsWith(XMLNS_PREFIX) && (attrName.length() > XMLNS_PREFIX.length())) {
			String uri = attr.getValue();
			if (! uri.startsWith(JSP_TAGDIR_PREFIX)) {
				if (uri.startsWith(JSP_TLD_PREFIX)) {
					// Trim the URN down to just the taglib urn/uri
					uri = uri.substring(JSP_TLD_PREFIX.length());
				}
				// else, just use uri as is
				
				// fetch the prefix within the namespace
				final String prefix = attrName.substring(XMLNS_PREFIX.length());
				return new Pair(uri, prefix);
			}
		}
		
		return null;
	}
	
	/**
	 * Helper method for getTaglibImport().
	 */
	private static String findTaglibFromNS(IFile jspFile, Node node, String taglibURN, WebProject webProject) {
		// Check the current node for namespace declarations
		if (node instanceof Element) {
			final NamedNodeMap attrs = ((Element) node).getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				final Attr attr = (Attr) attrs.item(i);

				final Pair<String,String> nsInfo = getNamespaceInfo(attr);
				if (nsInfo != null) {
					final String uri = nsInfo.getFirst();
					final ITaglib foundTaglib = webProject.findTagLib(uri, jspFile);
					// Check if this is the taglib we are looking for
					if (foundTaglib != null && foundTaglib.getReliableURN().equals(taglibURN)) {
						return nsInfo.getSecond();
					}
				}
			}
		}
		
		// Check each of the children nodes
		final NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			final Node child = children.item(i);
			if (child instanceof Element) {
				final String childResult = findTaglibFromNS(jspFile, child, taglibURN, webProject);
				if (childResult != null) {
					return childResult;
				}
			}
		}

		return null;
	}

	/**
	 * Returns a map of taglibs to their prefixes associated with the given jspDoc.
	 * 
	 * @param jspDoc The JSP document. Cannot be <code>null</code>.
	 * @return Map (with arbitrary order) whose keys are the taglib
	 * URN-like strings and
	 * values are the associated prefix for the taglib in this document.
	 */
	public static Map<String, String> getTaglibImports(Document jspDoc) {
		assert jspDoc != null : "Structured doc was null";
		final Map<String, String> taglibs = new HashMap<String, String>();

		// Check for older style directive imports
		final NodeList taglibList = jspDoc.getElementsByTagName("jsp:directive.taglib");
		// As soon as one directive.taglib exists, namespace declarations are ignored entirely. The
		// map is keyed by URI, so a second directive with the same URI replaces the prefix of the
		// first.
		if (taglibList.getLength() > 0) {
			for (int i = 0; i < taglibList.getLength(); i++) {
				final Node node = taglibList.item(i);
				if (node instanceof Element) {
					final Element taglib = (Element) node;
					final String uri = taglib.getAttribute(TAGLIB_URI_ATTR);
					final String prefix = taglib.getAttribute(TAGLIB_PREFIX_ATTR);
					taglibs.put(uri, prefix);
				}
			}			
		} else {
			// Note: If there are no taglibs based on directive.taglib, then we assume that all
			// namespaces are for taglibs.
			
			// Add current node and all children to the taglibs Map
			getTaglibNamespaces(jspDoc, taglibs);
		}
		
		return taglibs;		
	}
	
	/**
	 * Adds this node, and all of its children, to the given Map as taglib declarations.
	 * 
	 * @param node The XML/JSPX element with possible namespace definitions for taglibs.
	 * @param taglibs A Map available to be filled with taglib declarations found in this file.
	 * This function appends (does not clear) the map as it iterates over the DOM.
	 */
	private static void getTaglibNamespaces(Node node, Map<String, String> taglibs) {
		// Check the current node for namespace declarations
		if (node instanceof Element) {
			final NamedNodeMap attrs = ((Element) node).getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				final Attr attr = (Attr) attrs.item(i);

				// Save this taglib/namespace uri
				final Pair<String,String> nsInfo = getNamespaceInfo(attr);
				if (nsInfo != null) {
					final String uri = nsInfo.getFirst();
					// The first declaration of a URI in depth-first document order keeps its
					// prefix, and later redeclarations do not overwrite it.
					if (! taglibs.containsKey(uri)) {
						taglibs.put(uri, nsInfo.getSecond());
					}
				}
			}
		}
		
		// Check each of the children nodes
		final NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			final Node child = children.item(i);
			if (child instanceof Element) {
				getTaglibNamespaces(child, taglibs);
			}
		}
	}
	
	/**
	 * Determines if this node, or any of its children, contains namespace declarations
	 * for taglibs.
	 * 
	 * @param node The XML/JSPX element with possible namespace definitions for taglibs.
	 * @return <code>true</code> if there are namespace declarations indicating taglib imports;
	 * <code>false</code> otherwise.
	 */
	private static boolean hasTaglibNamespaces(Node node) {
		// Check the current node for namespace declarations
		if (node instanceof Element) {
			final NamedNodeMap attrs = ((Element) node).getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				final Attr attr = (Attr) attrs.item(i);

				// Check this taglib/namespace uri
				final String attrName = attr.getName();
				// This counts any prefixed namespace declaration, including tag directory and
				// non-taglib namespaces, so it is broader than getNamespaceInfo.
				if (attrName.startsWith(XMLNS_PREFIX) && (attrName.length() > XMLNS_PREFIX.length())) {
					return true;
				}
			}
		}
		
		// Check each of the children nodes
		final NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			final Node child = children.item(i);
			if (child instanceof Element) {
				if (hasTaglibNamespaces(child)) {
					return true;
				}
			}
		}
		
		return false;		
	}

	/**
	 * Ensures that an import to the given taglib exists in the given file's JSP. If the
	 * JSP already contains an import for the provided taglib URN, then the associated
	 * taglib prefix is returned. Otherwise, a new import is added using the
	 * preferred prefix and the new prefix (which is guaranteed to be unique) is returned.
	 * 
	 * @param jspFile The file containing the JSP to consider. Cannot be <code>null</code>.
	 * @param taglibURI The URI of the taglib to add. Cannot be <code>null</code>.
	 * @param preferredPrefix The preferred prefix to associate with the taglib.
	 * @return The prefix associated with the taglib in the provided JSP to be used
	 * to qualify tags. This prefix is guaranteed to be unique amongst all prefixes
	 * currently used in the JSP.
	 */
	public static String ensureTaglibImport(IFile jspFile, String taglibURI, String preferredPrefix) {
		assert jspFile != null;
		
		final WebProject webProject = WebProjectManager.getWebProject(jspFile.getProject());
		return ensureTaglibImport(jspFile, taglibURI, preferredPrefix, webProject);
	}
	
	public static String ensureTaglibImport(IFile jspFile, String taglibURI, String preferredPrefix, WebProject webProject) {
		assert taglibURI != null;
		assert jspFile != null;
		
		IStructuredModel structuredModel = null;
		try {
			// The model is held for edit while the DOM is changed and is released in finally. The
			// DOM changes go through this shared model.
			structuredModel = StructuredModelManager.getModelManager().getModelForEdit(jspFile);
			assert structuredModel != null : "didn't get back a structured model for: " + jspFile;
			Document domDoc = (Document) structuredModel.getAdapter(Document.class);
			assert domDoc != null : "Structured doc was null";
			assert isJspDocument(domDoc) : "File is not a JSP: " + jspFile;
			return ensureTaglibImport(jspFile, domDoc, taglibURI, preferredPrefix, webProject);
		} catch (IOException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error adding taglib";
		} catch (CoreException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error adding taglib";
		} finally {
			if (structuredModel != null) {
				structuredModel.releaseFromEdit();
			}
		}
		
		return null;
	}

	/**
	 * Ensures that an import to the given taglib exists in the given file's JSP. If the
	 * JSP already contains an import for the provided taglib URN, then the associated
	 * taglib prefix is returned. Otherwise, a new import is added using the
	 * preferred prefix and the new prefix (which is guaranteed to be unique) is returned.
	 * 
	 * @param jspFile The file containing the JSP to consider. Cannot be <code>null</code>.
	 * @param jspDoc The DOM doc of the JSP to consider. Cannot be <code>null</code>.
	 * @param taglibURN The URN of the taglib to add. Cannot be <code>null</code>.
	 * @param preferredPrefix The preferred prefix to associate with the taglib.
	 * @param webProject The associated WebProject for the JSP app. Cannot be <code>null</code>.
	 * @return The prefix associated with the taglib in the provided JSP to be used
	 * to qualify tags. This prefix is guaranteed to be unique amongst all prefixes
	 * currently used in the JSP.
	 */
	public static String ensureTaglibImport(
			IFile jspFile,
			Document jspDoc,
			String taglibURN,
			String preferredPrefix,
			WebProject webProject) {
		assert taglibURN != null;
		assert isJspDocument(jspDoc) : "File is not a JSP: " + jspDoc;

		String result = getTaglibImport(jspFile, jspDoc, taglibURN, webProject);
		if (result == null) {
			// The current taglib import does not exist, insert one into the file
			preferredPrefix = generateUniquePrefix(preferredPrefix, jspDoc);
			// isJspx is evaluated before anything is inserted, because adding a directive.taglib
			// element would itself make the document report as non-JSPX.
			final boolean isJspx = isJspx(jspDoc, jspFile);
			if (isJspx) {
				// Insert namespace definitions into top-level element (or root element)
				// for taglib:
				// '<_ xmlns:[prefix]="[urn]">'
				final NodeList topLevelNodes = jspDoc.getChildNodes();
				Element topLevelElt = null;
				for (int i = 0; i < topLevelNodes.getLength(); i++) {
					final Node n = topLevelNodes.item(i);
					if (n instanceof Element) {
						topLevelElt = (Element) n;
						break;
					}
				}
				
				// A JSPX document with no element yet gets a jsp:root element appended, so the
				// namespace declaration has an element to live on.
				if (topLevelElt == null) {
					topLevelElt = jspDoc.createElement(JSP_ROOT_NAME);
					jspDoc.insertBefore(topLevelElt, null);
				}
				
				final String attrName = (XMLNS_PREFIX + preferredPrefix);
				topLevelElt.setAttribute(attrName, taglibURN);
			} else {
				// Add a '<jsp:directive.taglib>' tag to the file for the taglib we are looking for
				final Element taglib = jspDoc.createElement("jsp:directive.taglib");
				taglib.setAttribute(TAGLIB_URI_ATTR, taglibURN);
				taglib.setAttribute(TAGLIB_PREFIX_ATTR, preferredPrefix);

				// Marks the new element as a JSP tag. When the DOM element is not an
				// ElementImplForJSP, it stays a plain jsp:directive.taglib element in XML syntax,
				// which the debug message records.
				if (taglib instanceof ElementImplForJSP) {
					// Mark the element as a JSP tag.
					((ElementImplForJSP) taglib).setJSPTag(true);
				} else {
					LoggingService.logDebug(JSPCorePlugin.getDefault(), "Using xml jsp syntax for: " + jspDoc);
				}
				
				// Try to insert taglib after the last taglib declaration, or else after
				// the last page directive element.
				final List<Pair<String, Boolean>> refTags = new ArrayList<Pair<String, Boolean>>();
				// Order matters here: the first tag name present in the file wins. The new
				// directive goes after the last existing taglib directive, and only if there are
				// none does it go after the last page directive. FALSE means the directive is
				// placed after the reference tag, not inside it.
				refTags.add(new Pair("jsp:directive.taglib", Boolean.FALSE));
				refTags.add(new Pair("jsp:directive.page", Boolean.FALSE));

				// Insert the taglib element after the reference tags.
				insertAfterLastTag(jspDoc, jspFile, taglib, refTags, false, true);
			}
			
			result = preferredPrefix;
		}
		
		assert result != null : "Did not get a taglib to return";
		return result;
	}
	
	/**
	 * Attempts to insert the given element using the following heuristics:
	 *	- If there are any existing tags of the types listed in refTags, then find
	 *    the last such tag and insert the new element directly after/in (based on asChild flag) it.
	 *	- Otherwise, if insertAtEnd flag is <code>false</code>, then insert at the beginning
	 *    of the document (for JSPX, at the beginning of the first node in the document).
	 *
	 * @param doc The document to consider. Cannot be <code>null</code>.
	 * @param file The file associated with the doc. Cannot be <code>null</code>.
	 * @param node The node to insert. Cannot be <code>null</code>.
	 * @param refTags (per above description)
	 * @param insertAtEnd (per description)
	 * @param placeOnSeparateLine If <code>true</code>, then put the node on its own line.
	 * 
	 * @return Returns the node that was actually inserted.
	 */
	public static Element insertAfterLastTag(
			Document doc,
			IFile file,
			Node node,
			List<Pair<String, Boolean>> refTags,
			boolean insertAtEnd, boolean placeOnSeparateLine) {
		Node refChild = null;
		Node refParent = null;
		boolean newLineBefore = true;
		
		final boolean isJspx = isJspx(doc, file);
		boolean insertAsChild = false;
		if (refTags != null) {
			// First, look for existing reference tags and if we have any, try
			// inserting the node after/in the last such tag in the file.
			for (final Pair<String, Boolean> pair : refTags) {
				final String tagName = pair.getFirst();
				final NodeList tagList = doc.getElementsByTagName(tagName);
				if (tagList.getLength() > 0) {
					final Node lastTag = tagList.item(tagList.getLength() - 1);
					insertAsChild = pair.getSecond();
					// When inserting after the last reference tag, its next sibling becomes the
					// insertion point. A null next sibling means the node is added at the end of
					// that tag's parent.
					refChild = insertAsChild ? lastTag : lastTag.getNextSibling();
					refParent = lastTag.getParentNode();
					break;
				}
			}
		}
		
		// Without a reference tag and with insertAtEnd false, the node goes to the start of the
		// document. With insertAtEnd true, refChild stays null and the fallback parent below
		// decides where the node is appended.
		if (refChild == null && refParent == null && !insertAtEnd) {
			// There were no reference tags, so insert relative to the first
			// node in the document.
				refChild = doc.getFirstChild();
				// In JSPX the first node of the document is used as the parent, so the new node
				// lands inside the root element, with a newline before it. In standard JSP it goes
				// before the first node, and the newline goes after it so the node stays at the
				// very start of the file.
				if (isJspx) {
					newLineBefore = true;
					insertAsChild = true;
				} else {
					newLineBefore = false;
					insertAsChild = false;
				}
		}

		Node parent = null;
		
		if (insertAsChild) {
			// The refChild was set to be the parent for insertion if there were no other
			// elements of the given type in the document
			parent = refChild;
			// Inside the parent, the new node goes before the first child, or after everything
			// when insertAtEnd is true, since insertBefore with a null refChild appends.
			refChild = insertAtEnd ? null : parent.getFirstChild();
		} else {
			// Find the implied parent based on the reference child.
			parent = (refChild != null) ? refChild.getParentNode() : refParent;
			
			// We still don't have a parent, try to figure out the correct parent.
			if (parent == null) {
				// No parent could be derived from refChild. A JSPX document falls back to its
				// first child, which is normally the root element, and a standard JSP falls back
				// to the document itself.
				parent = doc;
				if (isJspx) {
					if (refChild != null) {
						parent = refChild;
					} else {
						parent = doc.getFirstChild();
					}
					if (parent == null) {
						parent = doc;
					}
				}
			}
		}
		
		
		// The cast requires the inserted node to be an Element; any other node type throws
		// ClassCastException. insertBefore with a null refChild appends the node as the last child
		// of parent.
		final Element result = (Element) parent.insertBefore(node, refChild);
		if (placeOnSeparateLine) {
			// Add a newline before or after the inserted node
			final String lineSeparator = System.getProperty("line.separator");
			Text newline = doc.createTextNode(lineSeparator);
			if (newLineBefore) {
				// The newline text node is placed before the new node, or right after it when the
				// node must stay first in the file. A null next sibling makes insertBefore append
				// the newline at the end.
				parent.insertBefore(newline, result);
			} else {
				final Node nextSibling = result.getNextSibling();
				parent.insertBefore(newline, nextSibling);
			}
		}
		
		assert result != null : "Didn't get back a newly inserted document element";
		return result;
	}

	/**
	 * Inserts the text template at the end of the body of the last tag within the provided file,
	 * or at the beginning of the file if no such tag exists. The inserted text will be formatted.
	 * 
	 * @param file The file to insert text in. Cannot be <code>null</code>.
	 * @param templateId The id of the text template to insert. Cannot be <code>null</code>.
	 * @param bean The bean to associate with the context of the template.
	 * @param refTags The list of tag names (such as "jsp:directive.taglib") to search for in the
	 * document. The text will be inserted at the end of the last such found tag. If no such tag is
	 * found, then the text will be inserted at the beginning of the file.
	 */
	public static void insertText(IFile file, String templateId, GenericTagBean bean, List<String> refTags) {
		Node refChild = null;
		int offset = 0;
		IStructuredModel structuredModel = null;
		Document domDoc = null;
		try {
			structuredModel = StructuredModelManager.getModelManager().getModelForRead(file);
			assert structuredModel != null : "didn't get back a structured model for: " + file;
			domDoc = (Document) structuredModel.getAdapter(Document.class);
			assert domDoc != null : "Structured doc was null";
			assert isJspDocument(domDoc) : "Not a jsp document";
			
			if (refTags != null) {
				// Find the last tag of the first reference tag name present in the file.
				for (final String tagName : refTags) {
					final NodeList tagList = domDoc.getElementsByTagName(tagName);
					if (tagList.getLength() > 0) {
						refChild = tagList.item(tagList.getLength() - 1);
						break;
					}
				}
			}
			
			if (refChild == null) {
				// If no reference tag was found, then we will put it at the beginning of the file
				offset = 0;
			} else {
				// Put at the end of the body of the last tag.
				final Node parent = refChild;
				refChild = parent.getLastChild();
				assert parent instanceof NodeImpl;
				final NodeImpl parentImpl = (NodeImpl) parent;
				
				// Case: [Tag, Text] -> Insert at end of childless tag; i.e., <tag/>
				offset = refChild == null ? parentImpl.getEndOffset() :
					// Case: [Tag, Text, tag, Text] -> Insert before the closing tag
					parentImpl.getEndOffset() - parentImpl.getNodeName().length() - 3;
				// Keeps the offset non-negative, because insertJspText requires an insertion point
				// between zero and the document length.
				offset = offset < 0 ? 0 : offset;
			}
		} catch (IOException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "IOException trying to get dom doc for file: " + file.getFullPath();
			return;
		} catch (CoreException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "CoreException trying to get dom doc for file: " + file.getFullPath();
			return;
		} finally {
			if (structuredModel != null) {
				structuredModel.releaseFromRead();
			}
		}
		
		// The text is inserted only after the read model is released. The offset was computed from
		// the model before the text buffer is edited.
		try {
			insertJspText(file, templateId, bean, offset, true);
		} catch (CoreException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "CoreException performing jsp insert in page " + file.getFullPath();
		} catch (GenerationFailedException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "GenerationFailedException performing jsp insert in page " + file.getFullPath();
		}
	}

	/**
	 * Returns <code>true</code> if the given doc is a JSP doc.
	 */
	public static boolean isJspDocument(Document doc) {
		// Only the JSP DOM implementation counts; a plain XML or HTML DOM document returns false.
		return doc instanceof DOMDocumentForJSP;
	}
	
	/**
	 * This method only makes sense for JSP documents. In particular, it tells you if the
	 * currently JSP document is based on XML (as opposed to standard JSPs).
	 * 
	 * Being "XML-based" is defined as a document that has no taglib directives and
	 * either uses namespace declarations or has the "jspx" file extension.
	 * 
	 * If, on the other hand, the document uses directive.taglib constructs to
	 * declare taglibs, then it is not XML-based (but is standard JSP instead).
	 * 
	 * @param jspDoc The JSP document. Cannot be <code>null</code>.
	 * @return <code>true</code> if the given document is an XML-based JSP document.
	 */
	public static boolean isJspx(Document jspDoc, IFile jspFile) {
		if (!isJspDocument(jspDoc)) {
			return false;
		}
		
		// A document is a jspx document if and only if:
		// 1) It has no taglib directives, and
		// 2) It contains namespace declarations or the file extension is "jspx"
		final NodeList taglibList = jspDoc.getElementsByTagName("jsp:directive.taglib");
		// Any taglib directive makes the document standard JSP, even when the file has a .jspx
		// extension.
		if (taglibList.getLength() > 0) {
			return false;
		}
		
		if (hasTaglibNamespaces(jspDoc)) {
			return true;
		}
		
		// The extension is compared case-insensitively, so "page.JSPX" counts as JSPX. A file
		// without an extension is not JSPX.
		final String ext = jspFile.getProjectRelativePath().getFileExtension();
		return (ext != null) && ext.equalsIgnoreCase(JSPCorePlugin.JSPX_EXTENSION);
	}
	
	
	/**
	 * Inserts a jsp tag into a file. It will add the taglib import to the file if necessary. The text will
	 * be inserted into the last found tag in the refTags list. 
	 *  
	 * @param bean The bean whose prefix is set to the prefix used for the tag. Cannot be <code>null</code>.
	 * @param taglibURN  The URN of the taglib of the tag to add. Cannot be <code>null</code>.
	 * @param taglibShortName  The short name of the taglib of the tag to add. Cannot be <code>null</code>.
	 * @param tagName  The name of the tag to add. Cannot be <code>null</code>.
	 * @param attrs  A map of name/value pairs for the attributes of the tag. Cannot be <code>null</code>.
	 * @param text The text for the body of the tag. May be <code>null</code> if there is no body.
	 * @param refTags Tags to consider when determining where to insert the tag. Each ref tag
	 *                is considered in the given order and when a tag is found that matches, the taglib tag
	 *                is inserted directly after that tag. The Boolean value indicates if the tag should be
	 *                inserted into the ref tag (true) or just after the ref tag (false).
	 */
    public static final void insertTag(GenericTagBean bean, String taglibURN, String taglibShortName, String tagName,
    		Map<String, String> attrs, String text, List<Pair<String, Boolean>> refTags, 
    		boolean insertAtEnd, boolean insertOnSeparateLine, IFile file, Document domDoc, WebProject webProject) {
        assert bean != null : "bean was null";
        assert tagName != null : "tagName was null";
        assert file != null : "file was null";
        assert domDoc != null : "dom document was null";
        
		// Add tag instance to the document
        final boolean isJsp = isJspDocument(domDoc);
		String taglibImport = null;
		if (isJsp) {
			assert taglibURN != null : "taglibURN was null";
			assert taglibShortName != null : "taglibShortName was null";
			taglibImport = JspDocumentUtil.getTaglibImport(file, domDoc, taglibURN, webProject);
			if (taglibImport != null) {
				// We are not going to need to add a taglib declaration to the document.
				// Use the prefix imported in this document.
				// TODO: Should we try to not change the prefix here?  	
				bean.setPrefix(taglibImport);
			} else {
				bean.setPrefix(generateUniquePrefix(taglibShortName, domDoc));
			}
		} else {
			bean.setPrefix(null);
		}

		final String fullName;
		// Non-JSP documents get no prefix, so the tag is created with its bare name.
		if (bean.getPrefix() == null) {
			fullName = tagName;
		} else {
			fullName = bean.getPrefix() + ":" + tagName;
		}
		
		// TODO: This insert does not follow the formatting of the surrounding tags.
		// If there are existing tags, it would be ideal to look at the format of
		// those and match it.
		final Element tag = domDoc.createElement(fullName);
		// Attributes are added in the iteration order of the given map.
		for (final String attrName : attrs.keySet()) {
			final String attrValue = attrs.get(attrName);
            tag.setAttribute(attrName, attrValue);
        }
        
        if (text != null) {
            // Insert a text node in the tag body
            final Text textNode = domDoc.createTextNode(text);
            tag.appendChild(textNode);
        } else {
        	// We'd prefer to have an empty tag.
        	if (tag instanceof IDOMElement) {
        		((IDOMElement) tag).setEmptyTag(true);
        	}
        }
        
        // Add the tag to the file
        insertAfterLastTag(domDoc, file, tag, refTags, insertAtEnd, insertOnSeparateLine);
		
        // if the taglib import is null, we need to add it now after having added the reference
        if (isJsp && (taglibImport == null)) {
        	// This runs after the tag insert, and it recomputes the unique prefix from
        	// bean.getPrefix(). Inserting the tag adds no directive or namespace, so the set of
        	// imported prefixes is the same as when the prefix was generated above. The import
        	// therefore gets the same prefix the new tag already uses.
        	JspDocumentUtil.ensureTaglibImport(file, domDoc, taglibURN, bean.getPrefix(), webProject);
        }
    }
    
    /**
     * Create a tagName in the form of 'prefix:name' if a urn is provided. If the taglib is not
     * imported in the file, the defaultPrefix is used. Without a urn, the plain name is returned.
     * 
     * @param file The file being inserted to
     * @param urn The urn of the tag being inserted
     * @param defaultPrefix The prefix to use if the taglib is not imported in the file
     * @param name The name of the tag being inserted
     */
    public static String createTagName(IFile file, String urn, String defaultPrefix, String name, WebProject webProject) {
    	String prefix = null;
    	
		// How do we determine what the fully qualified tag name is that we are inserting into the file?
		if (urn != null) {
			// Determine the prefix we'll need to use to define the taglib in the file
			prefix = JspDocumentUtil.getTaglibPrefix(file, urn, webProject);
			// No import is found, so the default prefix is used even if another taglib already
			// uses it.
			if (prefix == null) {
				// There is no prefix for this tag, use the default one provided.
				prefix = defaultPrefix;
			}
		}

		// For example, prefix "c" and name "out" give "c:out". Without a urn the prefix stays null
		// and the plain name is returned.
		return (prefix == null) ? name : prefix + ":" + name;
    }
    
    /**
     * Inserts the text of the given template at the specified insertion point in the given file.
     * The text can be formatted according to the jsp formatter. 
     *
     * @param file The file to insert text to. Cannot be <code>null</code>.
     * @param templateId The id of the template to insert. Cannot be <code>null</code>.
     * @param templateBean The bean used for generation context. Cannot be <code>null</code>.
     * @param insertionPoint The insertion point has to be a non-negative number
     *                       that is at most the length of the file's contents.
     * @param format If <code>true</code>, then format the inserted text. 
     */
    public static void insertJspText(IFile file, String templateId, ITemplateBean templateBean,
            int insertionPoint, boolean format) throws CoreException, GenerationFailedException
     {
        assert file != null : "null file";
        assert templateId != null : "null templateId";
        assert templateBean != null : "null templateBean";

        final ITextFileBufferManager bufferManager = FileBuffers.getTextFileBufferManager();

        final IPath path = file.getFullPath();
        // Connecting keeps the file buffer alive until the disconnect in the finally block. The
        // buffer must be fetched after connecting.
        bufferManager.connect(path, null);
        final ITextFileBuffer buff = bufferManager.getTextFileBuffer(file.getFullPath());
        assert buff != null : "Couldn't get a TextFileBuffer for: " + file;
        final ISchedulingRule rule = buff.computeCommitRule();

        // The commit rule is held for the whole insertion and formatting and is released in the
        // same finally that disconnects the buffer.
        Platform.getJobManager().beginRule(rule, new NullProgressMonitor());
        try
        {
            final IDocument doc = buff.getDocument();
            // group the following changes for undo
            beginRecording(doc,
                    insertionPoint, 0);

            // The returned length gives the inserted region, which is used both for formatting and
            // for the selection recorded at endRecording.
            int length = TextInserter.insertText(file, templateId, templateBean, insertionPoint);

            // format the region of the document that was added, holding an
            // editable structured model that is saved afterwards.
            if(format)
            {
                IStructuredModel structuredModel = null;
            	try 
                {
                    // An edit reference to the model is held while formatting so the formatter
                    // works on the shared model rather than on a separate copy.
                    structuredModel = StructuredModelManager.getModelManager().getModelForEdit(file);           
                    assert structuredModel != null : "didn't get back a structured model for: " + file;

                    FormattingService.formatJsp(file, insertionPoint, length);
                }
                catch (IOException e)
                {
                    LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
                    assert false : "error formatting doc";
                }
                catch (CoreException e) 
                {
                    LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
                    assert false : "error formatting doc";
                }
                finally
                {
                    if (structuredModel != null)
                    {
                        try 
                        {
                            // The model is saved only when this is the only edit reference. If
                            // another client also holds it for edit, saving is left to that
                            // client.
                            if (!structuredModel.isSharedForEdit()) 
                            {
                                if (structuredModel.isSaveNeeded()) 
                                {
                                    structuredModel.save();
                                }
                            }
                            
                        } catch (IOException e) {
                            LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
                            assert false : "error formatting doc";
                        } catch (CoreException e) {
                            LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
                            assert false : "error formatting doc";
                        }
                        // Released even if saving failed, so every getModelForEdit is matched.
                        structuredModel.releaseFromEdit();
                    }
                }
            }
            endRecording(doc, insertionPoint, length);
        }
        finally
        {
            bufferManager.disconnect(path, null);
            Platform.getJobManager().endRule(rule);
        }
    }
    
    /**
     * This is the matching call to beginRecording.
     */
    private static void endRecording(IDocument doc, int cursorPosition, int selectionLength)
    {
        if(doc instanceof IStructuredDocument)
        {
          IStructuredDocument structuredDocument = (IStructuredDocument)doc;
          IStructuredTextUndoManager undoManager = structuredDocument.getUndoManager();
          // should the first argument be a transitionEvent?
          undoManager.endRecording(null, cursorPosition, selectionLength);
        }
    }

    /**
     * This begins recording possibly multiple text changes to the document, so that they
     * are grouped as a single event for the purpose of undo.
     * 
     * The matching call to this method is endRecording.
     */
    private static void beginRecording(IDocument doc, int cursorPosition, int selectionLength)
    {
        if(doc instanceof IStructuredDocument)
        {
          IStructuredDocument structuredDocument = (IStructuredDocument)doc;
          IStructuredTextUndoManager undoManager = structuredDocument.getUndoManager();
          // should the first argument be a transitionEvent?
          undoManager.beginRecording(null, "", "", cursorPosition, selectionLength);
        }
    }

    /**
     * Determines if the given tag exists in the File.
     * 
     * @param jspFile The file containing the JSP to consider. Cannot be <code>null</code>.
     * @param taglibURN The URN of the taglib containing the tag.  Cannot be <code>null</code>.
     * @param tagName The name of the tag.  Cannot be <code>null</code>.
     * @param webProject The associated WebProject. Cannot be <code>null</code>.
     * @return true if the tag exists, false otherwise.
     */
    public static boolean hasTag(IFile jspFile, String taglibURN, String tagName, WebProject webProject) {
		assert jspFile != null;
		assert taglibURN != null;
		assert tagName != null;
		
		IStructuredModel structuredModel = null;
		try {
			// The model is taken for edit even though it is only read here, so the matching
			// release in finally must be releaseFromEdit.
			structuredModel = StructuredModelManager.getModelManager().getModelForEdit(jspFile);
			assert structuredModel != null : "didn't get back a structured model for: " + jspFile;
			Document domDoc = (Document) structuredModel.getAdapter(Document.class);
			assert domDoc != null : "Structured doc was null";
			assert isJspDocument(domDoc) : "File is not a JSP: " + jspFile;
			String taglibImport = getTaglibImport(jspFile, domDoc, taglibURN, webProject);
			if (taglibImport == null) {
				return false;
			}
			// Only tags written with the prefix the import declares are found.
			// getElementsByTagName matches the full qualified name.
			String fullName = taglibImport + ":" + tagName;
			final NodeList tagList = domDoc.getElementsByTagName(fullName);
	        return tagList.getLength() > 0;
		} catch (IOException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error adding taglib";
		} catch (CoreException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error adding taglib";
		} finally {
			if (structuredModel != null) {
				structuredModel.releaseFromEdit();
			}
		}
		
		return false;        
    }
    
    /**
     * Generates a unique prefix for use in tags of a taglib.
     * 
     * @param preferredPrefix The desired prefix for the taglib
     * @param jspDoc The JSP document. Cannot be <code>null</code>.
     * @return Either the preferred prefix if it is not already in use in the taglib, or preferredPrefix
     *         with a number added at the end to make it unique.
     */
    public static String generateUniquePrefix(String preferredPrefix, Document jspDoc) {
    	// The imports come either from the directive.taglib tags of the document or, if there
    	// are none, from the namespace declarations in the document.
    	Map<String, String> imports = getTaglibImports(jspDoc);
    	// The prefixes in use are the values of the map.
        Collection<String> prefixes = imports.values();
        // Only prefixes of imported taglibs are checked, not prefixes used by tags. If "c" is
        // taken, "c1" is tried, then "c2", and so on. The loop always ends because the set of
        // prefixes is finite.
        if (! prefixes.contains(preferredPrefix)) {
        	return preferredPrefix;
        }
        
        int i = 1;
        while (true) {
        	final String candidate = preferredPrefix + i;
        	if (! prefixes.contains(candidate)) {
	 			return candidate;
			}
        	i++;
        }
    }
    
    /**
     * Generates a unique prefix for use in tags of a taglib.
     * 
     * @param preferredPrefix The desired prefix for the taglib.
     * @param jspFile The file containing the JSP to consider. Cannot be <code>null</code>.   
     * @return Either the preferred prefix if it is not already in use in the taglib, or preferredPrefix
     *         with a number added at the end to make it unique.
     */
    public static String generateUniquePrefix(String preferredPrefix, IFile jspFile) {
		IStructuredModel structuredModel = null;
		try {
			structuredModel = StructuredModelManager.getModelManager().getModelForRead(jspFile);
			assert structuredModel != null : "didn't get back a structured model for: " + jspFile;
			Document domDoc = (Document) structuredModel.getAdapter(Document.class);
			assert domDoc != null : "Structured doc was null";
			return generateUniquePrefix(preferredPrefix, domDoc);
		} catch (IOException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error generating unique prefix";
		} catch (CoreException e) {
			LoggingService.logFatal(JSPCorePlugin.getDefault(), e);
			assert false : "error generating unique prefix";
		} finally {
			if (structuredModel != null) {
				structuredModel.releaseFromRead();
			}
		}
		
		return null;        
    }

    /**
     * static helper for getting the retriever associated with the given editor
     * part. Returns <code>null</code> if the retriever could not be created.
     */
    public final static IJspEditorRetriever getJspEditorRetriever(IEditorPart part)
    {
        IConfigurationElement[] configurationElements = Platform.getExtensionRegistry().getConfigurationElementsFor(
                JSP_EDITOR_RETRIEVER_EXTENSION_POINT_ID);

        // At least one retriever extension must be registered, and only the first one is used.
        assert (configurationElements.length != 0);
        
        try
        {
            // The class comes from the "class" attribute of the extension element.
            IJspEditorRetriever result = (IJspEditorRetriever) configurationElements[0].createExecutableExtension("class");
            result.setEditorPart(part);
            return result;
        }
        catch (CoreException e)
        {
            // A retriever that cannot be created yields null rather than an exception.
            return null;
        }
    }
}
