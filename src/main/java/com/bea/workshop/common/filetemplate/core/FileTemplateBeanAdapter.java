package com.bea.workshop.common.filetemplate.core;

import com.bea.wlw.template.TemplateBeanAdapter;

import org.eclipse.core.runtime.IPath;

/**
 * Base class of file template beans, holding the folder and name of the file to make.
 */
public class FileTemplateBeanAdapter extends TemplateBeanAdapter implements IFileTemplateBean {

    private IPath _projectRelativeOutputPath;
    private String _outputFileName;

    /**
     * Trivial constructor
     */
    public FileTemplateBeanAdapter() { }

    /**
     * Null until setProjectRelativeOutputPath is called.
     */
    public IPath getProjectRelativeOutputPath() {
        return _projectRelativeOutputPath;
    }

    /**
     * @param projectRelativeOutputPath the folder of the file to make, relative to its project
     */
    public void setProjectRelativeOutputPath(IPath projectRelativeOutputPath) {
        _projectRelativeOutputPath = projectRelativeOutputPath;
    }

    /**
     * Null until setOutputFileName is called.
     */
    public String getOutputFileName() {
        return _outputFileName;
    }

    /**
     * @param outputFileName the name of the file to make
     */
    public void setOutputFileName(String outputFileName) {
        _outputFileName = outputFileName;
    }
}
