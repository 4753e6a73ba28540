package com.bea.workshop.web.project.core.taglib.model;

import java.util.Collection;

/**
 * A tag of a tag library.
 */
public interface ITag {

    /**
     * What the body of a tag may hold.
     */
    enum BodyContentType { EMPTY, JSP, SCRIPTLESS, TAGDEPENDENT }

    /**
     * @return the tag's name, without a prefix
     */
    String getName();

    /**
     * @return the library the tag belongs to
     */
    ITaglib getTaglib();

    /**
     * @return what the tag's body may hold
     */
    BodyContentType getBodyContent();

    /**
     * @return the names of the tag's required attributes, in the order they are declared
     */
    Collection<String> getRequiredAttributeNames();
}
