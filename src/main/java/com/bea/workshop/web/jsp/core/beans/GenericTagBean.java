/*
 * Holds the values used to render one generic tag: its prefix, tag name, required attribute names,
 * body text, short-tag flag, global ID and action target. The external flag changes two getters
 * together, so getActionName returns the action path and getActionOrHref returns "href" when it is
 * set. Otherwise they return the stored action name and "action". The setters store values as
 * given with no checks.
 */
package com.bea.workshop.web.jsp.core.beans;

import com.bea.wlw.template.TemplateBeanAdapter;

import java.util.Collection;

/**
 * Bean for generic tags
 * 
 */
public class GenericTagBean extends TemplateBeanAdapter {

    /**
     * Protected so subclasses can read it directly. GenericTagCommand sets it to the page's
     * existing prefix for the taglib or to a newly generated unique one.
     */
    protected String _prefix;
    private String _actionName;
    private String _actionPath;
    private String _bodyText;
    private boolean _external;
    protected String _tagName;
    
    /**
     * The getter returns the same collection reference that was passed to the setter, or null if
     * none was set.
     */
    private Collection<String> _requiredAttributes;
    
    private String _globalID;
    
    /**
     * GenericTagCommand sets this to true when the tag's body content type is EMPTY.
     */
    private boolean _shortTag;

    /**
     * Constructor
     */
    public GenericTagBean() { }
    
    public String getPrefix() {
        return _prefix;
    }

    public void setPrefix(String prefix) {
        _prefix = prefix;
    }

    /**
     * Example: with external true, actionPath "/a.do" and actionName "go", this returns "/a.do".
     * With external false it returns "go".
     */
    public String getActionName() {
        return isExternal()? getActionPath() : _actionName;
    }

    public void setActionName(String actionName) {
        this._actionName = actionName;
    }

    /**
     * Gives the attribute name that goes with getActionName's value, so both always follow the
     * same external flag.
     */
    public String getActionOrHref() {
        return isExternal()? "href" : "action";
    }
    
    public String getActionPath() {
        return _actionPath;
    }

    public void setActionPath(String actionPath) {
        this._actionPath = actionPath;
    }

    public String getBodyText() {
		return _bodyText;
	}

	public void setBodyText(String bodyText) {
		_bodyText = bodyText;
	}

	public boolean isExternal() {
        return _external;
    }

    public void setExternal(boolean external) {
        this._external = external;
    }

    public String getTagName() {
        return _tagName;
    }

    public void setTagName(String tagName) {
        _tagName = tagName;
    }

    /**
     * @return a Collection of String objects specifying the required attribute names
     */
    public Collection<String> getRequiredAttributes() {
        return _requiredAttributes;
    }

    public void setRequiredAttributes(Collection<String> requiredAttributes) {
        _requiredAttributes = requiredAttributes;
    }

    public String getGlobalID() {
        return _globalID;
    }

    public void setGlobalID(String id) {
        _globalID = id;
    }

    
    public boolean isShortTag() {
        return _shortTag;
    }

    public void setShortTag(boolean shortTag) {
        _shortTag = shortTag;
    }

}
