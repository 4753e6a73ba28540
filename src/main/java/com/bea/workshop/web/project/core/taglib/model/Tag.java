package com.bea.workshop.web.project.core.taglib.model;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A tag read from a tag library descriptor.
 */
public class Tag implements ITag {

    private final String _name;
    private final ITaglib _taglib;
    private final BodyContentType _bodyContent;
    private final List<String> _requiredAttributeNames;

    /**
     * @param name the tag's name. Cannot be <code>null</code>.
     * @param taglib the library it belongs to. Cannot be <code>null</code>.
     * @param bodyContent what its body may hold. Cannot be <code>null</code>.
     * @param requiredAttributeNames the names of its required attributes, in order
     */
    public Tag(String name, ITaglib taglib, BodyContentType bodyContent, List<String> requiredAttributeNames) {
        assert name != null : "null name";
        assert taglib != null : "null taglib";
        assert bodyContent != null : "null bodyContent";
        _name = name;
        _taglib = taglib;
        _bodyContent = bodyContent;
        _requiredAttributeNames = Collections.unmodifiableList(requiredAttributeNames);
    }

    public String getName() {
        return _name;
    }

    public ITaglib getTaglib() {
        return _taglib;
    }

    public BodyContentType getBodyContent() {
        return _bodyContent;
    }

    public Collection<String> getRequiredAttributeNames() {
        return _requiredAttributeNames;
    }
}
