package com.bea.wlw.template;

/**
 * Base class of template beans. It adds nothing to {@link ITemplateBean}; subclasses add the
 * properties their templates read.
 */
public class TemplateBeanAdapter implements ITemplateBean {

    /**
     * Trivial constructor
     */
    public TemplateBeanAdapter() { }
}
