package com.bea.workshop.web.jsp.core.util;

import com.bea.workshop.common.filetemplate.core.IFileTemplateBean;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.web.jsp.core.JSPCorePlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.templates.DocumentTemplateContext;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateBuffer;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jst.jsp.ui.internal.JSPUIPlugin;
import org.eclipse.jst.jsp.ui.internal.templates.TemplateContextTypeIdsJSP;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Utility class to create JSP files off of JFace templates store in the JSPUIPlugin's 
 * Template Store.
 * 
 * @see JSPUIPlugin#getTemplateStore()
 * @see JSPUIPlugin#getTemplateContextRegistry()
 * @see TemplateContextTypeIdsJSP
 */
public class JFaceTemplateDescriptor
{
	private static final ResourceLoader _resourceLoader = new ResourceLoader(JFaceTemplateDescriptor.class);
	
	private String _id;
	private Template _template;
    
    /**
     * Represents a JFace template
     * @param id the id (either the template id OR the template name) of one of 
     * the templates in the Template Store
     */
    public JFaceTemplateDescriptor(String id)
    {
        assert (id!=null);
        _id = id;
        
		TemplateStore templateStore = JSPUIPlugin.getDefault().getTemplateStore();
		
		// Passing false leaves out templates that were deleted.
		TemplatePersistenceData[] data = templateStore.getTemplateData(false);
		
		// The loop does not stop at a match, so if several templates match, the last one in store
		// order wins. User-added templates are matched by name and built-in ones by id, and only
		// templates of the new-JSP context type count.
		for(TemplatePersistenceData d : data)
		{
			if(d.getTemplate().getContextTypeId().equals(TemplateContextTypeIdsJSP.NEW))
			{
				if(d.isUserAdded())
				{
					if(d.getTemplate().getName().equals(id))
					{
						_template = d.getTemplate();
					}
				}
				else
				{
					if(d.getId().equals(id))
					{
						_template = d.getTemplate();
					}
				}
			}
		}
		// A missing template is only logged, so _template stays null and getName will then throw
		// NullPointerException.
		if(_template==null)
		{
			LoggingService.logFatal(JSPCorePlugin.getDefault(), "Unable to find template with id: " + 
					id + " in template store");
		}
	}
    
    
    /**
     * Computes the path of the JSP file that would be generated in the given project 
     * from this template, without creating the file
     * 
     * @param targetProject the project where the file will be created
     * @param context an instance of IFileTemplateBean which contains the context of 
     * this created file
     * 
     * @return IPath the path to the file that has been previewed
     * @see IFileTemplateBean
     */
    public IPath preview(IProject targetProject, IFileTemplateBean context, String charset)
    {
        return process(targetProject, context, true, false, charset);
	}
    
    /**
     * Generates a file using the given project, and this template based on the given context
     * @param targetProject the project where the file will be created
     * @param context an instance of IFileTemplateBean which contains the context of the 
     * file to be created
     * @param force whether or not to overwrite the file if it already exists
     * 
     * @return IPath the path to the newly generated file. Returns null if the operation 
     * was interrupted or the file could not be written
     * @see IFileTemplateBean
     */
    public IPath generate(IProject targetProject, IFileTemplateBean context, boolean force, String charset)
    {
    	return process(targetProject, context, getTemplateString(), false, force, charset);
    }
    
    /**
     * Generates a file using the given project, and this template based on the given context
     * @param targetProject the project where the file will be created
     * @param context an instance of IFileTemplateBean which contains the context of the file 
     * to be created
     * @param contents the contents of the file
     * @param force whether or not to overwrite the file if it already exists
     * 
     * @return IPath the path to the newly generated file. Returns null if the operation 
     * was interrupted or the file could not be written
     * @see IFileTemplateBean
     */
    public IPath generate(IProject targetProject, IFileTemplateBean context, String contents, boolean force, String charset)
    {
    	return process(targetProject, context, contents, false, force, charset);
    }

    
    /**
     * Get the id (can be template id or template name, depending on what user passed in) of 
     * this template.
     * 
     * @return String the id of this template
     */
    public String getID()
    {
        return _id;
    }
    
    /**
     * Gets the name of this template
     * @return String the name of the template
     */
    public String getName()
    {
        return _template.getName();
    }
    
    /**
     * Gets the Template associated with this template
     * @return Template the template
     */
    public Template getTemplate()
    {
        return _template;
    }
    
    /**
     * Generates a JSP file using the given project, and this JFace template based on the 
     * given context
     * @param targetProject the project where the file will be created
     * @param context an instance of IFileTemplateBean which contains the context of the 
     * file to be created
     * @param isPreview if true, only the path of the file is computed and no file is written
     * @param force whether or not to overwrite file if file alread exists
     * 
     * @return IPath the path to the newly generated file. Returns null if the operation 
     * was interrupted or the file could not be written
     * 
     * @see IFileTemplateBean
     * 
     */
    private IPath process(IProject targetProject, IFileTemplateBean context, boolean isPreview, boolean force, String charset)
    {
        assert(targetProject!=null);
        assert(context!=null);
        
        return process(
        		targetProject, 
        		context, 
        		getTemplateString(),
        		isPreview, 
        		force,
        		charset
        		);
    }
    
    private IPath process(final IProject targetProject, 
    					  final IFileTemplateBean context, 
    					  final String contents, 
    					  final boolean isPreview, 
    					  final boolean force, 
    					  final String finalCharset 
    					  )
    {
        assert(targetProject!=null);
        assert(context!=null);
        assert(contents!=null);
        
        // A one-element array lets the anonymous operation hand the path back, because it can only
        // capture final locals.
        final IPath[] result = new IPath[1]; // used to get the result path from the operation
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // With the workspace root as the scheduling rule, other workspace changes wait while this
        // runs, and the resource changes are reported as one batch.
        WorkspaceModifyOperation op = new WorkspaceModifyOperation(root) 
        {
            protected void execute(IProgressMonitor monitor) 
                throws CoreException, InvocationTargetException, InterruptedException 
            {
                try
                {
	        		// find the file path
					result[0] = context.getProjectRelativeOutputPath().append(
	        				new Path(context.getOutputFileName()));
	        				
	        		
	        		// A preview still runs the workspace operation but stops once the path is
	        		// known, so no folder or file is created.
	        		if (isPreview) 
	        		{
	        		    return;
	        		}
	        		
	        		String charset = finalCharset;
	        		// A null charset falls back to the "outputCodeset" preference. If that is
	        		// empty too, the writer below uses the platform default encoding.
	        		if(charset==null)
	        		{
	        			// try getting it from the preferences...maybe the user has set it there...
						Preferences preference = JSPCorePlugin.getDefault().getPluginPreferences();
						charset = preference.getString("outputCodeset");
	        		}
	        		
	        		IFile file = targetProject.getFile(result[0]);
	        		
	        		// An existing file is overwritten only when force is true. Otherwise it is
	        		// left untouched and its path is still returned.
	        		if(!file.exists() || (file.exists() && force))
	        		{	        			
		        		// set the contents
		        		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		        		OutputStreamWriter outputStreamWriter = null;
		        		ByteArrayInputStream inputStream = null;
		        		try 
		        		{
		        		    if (charset != null && !charset.trim().equals("")) 
		        		    {
		        		        outputStreamWriter = new OutputStreamWriter(outputStream, charset);
		        		    }
		        		    else 
		        		    {
		        		        outputStreamWriter = new OutputStreamWriter(outputStream);
		        		    }

		        		    // The flush pushes the writer's buffered, encoded bytes into
		        		    // outputStream before toByteArray reads them.
		        		    outputStreamWriter.write(contents);
		        		    outputStreamWriter.flush();
		        		    
		        		    inputStream = new ByteArrayInputStream(outputStream.toByteArray());
		        		    
		        		    // Parent folders must exist before IFile.create, which fails
		        		    // otherwise.
		        		    if(!file.exists())
		        		    {
		        		    	// create the folder structure
		        		    	IPath containerPath = result[0].removeLastSegments(1);
		        		    	ensureFolder(containerPath, targetProject, monitor);
		        		    	 
		        		    	// don't force create
		        		    	file.create(inputStream, false, monitor);	    	
		        		    }
		        		    else
			        		{
		        		    	// force update, without keeping history
			        		    file.setContents(inputStream, true, false, monitor);
			        		}
		        		}
		        		catch(Exception e)
		        		{
		        		    // Any failure while encoding, creating folders or writing is logged,
		        		    // including a cancellation raised there, and no path is returned.
		        		    LoggingService.logFatal(JSPCorePlugin.getDefault(), e, 
		        		    	"Could not create contents for new JSP file");
		        		    result[0] = null;
		        		}
		        		finally
		        		{
		        			if(inputStream!=null)
		        			{
		        				try{inputStream.close();}catch(IOException e){
		        			    	LoggingService.logException(JSPCorePlugin.getDefault(), e);
		        			    }
		        			}
		        			if(outputStream!=null)
		        			{
		        				try{outputStream.close();}catch(IOException e){
		        			    	LoggingService.logException(JSPCorePlugin.getDefault(), e);
		        			    }
		        			}
		            	}
	        		}
                }
                catch(OperationCanceledException e)
                {
        			// Turning a cancellation into InterruptedException makes process return null.
        			throw new InterruptedException(e.getMessage());
        		}
            }
        };
        
		try 
		{
		    // With a null monitor, no progress is reported and nothing here can cancel the
		    // operation.
		    op.run(null);
		}
		catch(InvocationTargetException ite)
		{        			
		    // The path computed before the failure, if any, is still returned.
		    LoggingService.logFatal(JSPCorePlugin.getDefault(), ite); 
		}
		catch(InterruptedException e)
		{
			return null;
		}
		
		
		return result[0];
    }
    
	
	// given an IPath to a folder, and a Project where the folder should be created, this
	// will ensure that all the folders in the Path, and under the project, are created.
	private IContainer ensureFolder(IPath folderPath, IProject root, IProgressMonitor monitor) throws CoreException
	{
		if(!folderPath.isEmpty() && !folderPath.isRoot())
		{
			IFolder folder = root.getFolder(folderPath);
		    if (!folder.exists()) 
		    {
		    	// Parents are created first by recursion, and a path with no slash is a single
		    	// segment and ends it. For "a/b/c", a is created, then a/b, then a/b/c.
		    	if(folderPath.toString().indexOf("/")!=-1)
		    	{
		    		ensureFolder(folderPath.removeLastSegments(1), root, monitor);
		    	}
		    	folder.create(false, true, monitor);
		    }
		    return folder;
		}
		// An empty or root path means the project itself is the container.
		return root;
	}
	

	/**
	 * Gets the template string using an eclipse context. The result of this string will be 
	 * used to generate a file
	 * 
	 * @return String the string representation of this template (with context values evaulated)
	 */
	public String getTemplateString()
	{
		String templateString = null;
		assert(_template!=null);
		TemplateContextType contextType = JSPUIPlugin.getDefault().getTemplateContextRegistry().getContextType(TemplateContextTypeIdsJSP.NEW);
		IDocument document = new Document();
		// The template is evaluated against an empty document at offset 0 with length 0, so there
		// is no surrounding text or selection in the context.
		TemplateContext context = new DocumentTemplateContext(contextType, document, 0, 0);
		try
		{
			TemplateBuffer buffer = context.evaluate(_template);
			templateString = buffer.getString();
		}
		catch(Exception e)
		{
			// On failure this returns null. Passed on by generate, that null fails the contents
			// assertion in process when assertions are enabled.
			LoggingService.logException(JSPCorePlugin.getDefault(), e, "Could not evaluate jface template string");
		}
		return templateString;
	}
}
