package com.bea.workshop.web.project.core.taglib.model;

/**
 * A tag library of a web project.
 */
public interface ITaglib {

    /**
     * @return the uri that names the library: its declared uri, or else the path of its
     *         descriptor from the web content folder (such as <code>/WEB-INF/tlds/x.tld</code>)
     */
    String getReliableURN();

    /**
     * @return the library's preferred prefix
     */
    String getShortName();
}
