package com.bea.wlw.template;

/**
 * Marker for the context bean of a template: the object a template reads as <code>$bean</code>.
 */
public interface ITemplateBean {
}
