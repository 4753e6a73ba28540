/*
 * Adds a faces flag and a JSP body string to FileTemplateBeanAdapter through plain getters and
 * setters. They stay false and null until set.
 */
package com.bea.workshop.web.jsp.core.beans;

import com.bea.workshop.common.filetemplate.core.FileTemplateBeanAdapter;

/**
 * A Bean to provide a JSP context 
 * 
 */
public class JSPBaseBean  
extends FileTemplateBeanAdapter
{
    /**
     * Equal to the simple class name.
     */
    static public final String CONTEXT_KEY = "JSPBaseBean";
    
    private boolean _faces;
    private String _jspBody;

    public JSPBaseBean() 
    {
        super();
    }

    public boolean isFaces() 
    {
        return _faces;
    }

    public void setFaces( boolean faces )
    {
        this._faces = faces;
    }

    public String getJSPBody() 
    {
        return _jspBody;
    }

    public void setJSPBody( String body) 
    {
        this._jspBody = body;
    }
}
