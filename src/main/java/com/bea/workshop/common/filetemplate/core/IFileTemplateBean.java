package com.bea.workshop.common.filetemplate.core;

import com.bea.wlw.template.ITemplateBean;

import org.eclipse.core.runtime.IPath;

/**
 * The context bean of a template that makes a file: it names the file to make.
 */
public interface IFileTemplateBean extends ITemplateBean {

    /**
     * @return the folder of the file to make, relative to its project
     */
    IPath getProjectRelativeOutputPath();

    /**
     * @return the name of the file to make
     */
    String getOutputFileName();
}
