package com.bea.workshop.web.jsp.core.commands;

import com.bea.wlw.template.exceptions.GenerationFailedException;
import com.bea.workshop.common.ui.palette.dnd.AbstractDropHandler;
import com.bea.workshop.common.ui.palette.dnd.DelegatingCommandDropAction;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.web.jsp.core.CommonJspConstants;
import com.bea.workshop.web.jsp.core.IJspEditorRetriever;
import com.bea.workshop.web.jsp.core.JSPCorePlugin;
import com.bea.workshop.web.jsp.core.beans.GenericTagBean;
import com.bea.workshop.web.jsp.core.insertrules.TagInsertRulesRegistry;
import com.bea.workshop.web.jsp.core.util.JspDocumentUtil;
import com.bea.workshop.web.project.core.taglib.model.ITag;
import com.bea.workshop.web.project.core.taglib.model.ITaglib;
import com.bea.workshop.web.project.core.util.TagNotFoundException;
import com.bea.workshop.web.project.core.util.WebProject;
import com.bea.workshop.web.project.core.util.WebProjectManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Handles jsp tags of a generic nature
 * 
 */
public class GenericTagCommand extends AbstractDropHandler {

	/**
	 * Static and bound to GenericTagCommand, so subclasses share this loader and its messages.
	 */
	protected static final ResourceLoader _resourceLoader = new ResourceLoader(GenericTagCommand.class);
	
	/**
	 * Both fields are set by each execute call and read by doTagInsert, so execute must run before
	 * doTagInsert.
	 */
	protected IFile _jspFile;
    protected IWorkbenchPage _workbenchPage;
	
    /**
     * Trivial constructor
     */
    public GenericTagCommand() { }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException
    {
    	// get the JSP file
    	_jspFile = getFile(event.getParameters());
        
        // Needs an active workbench window, which means this must run on the UI thread.
        _workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    	
        GenericTagBean bean = getBean();
        // A null bean from the getBean hook ends the command without inserting anything.
        if( bean == null ) {
            return null;
        }
        
        // Perform tag insert
        return doTagInsert(bean, event.getParameters());
    }
    
    /**
     * Adds a JSP tag to the JSP file represented by this DropAction. The tag is inserted
     * at the caret of the active editor passed in the parameters; if there is none,
     * a default insert is performed.
     * 
     * @param bean
     * @param params
     * 
     * @return Object; not used
     * 
     * @exception ExecutionException
     */
    protected Object doTagInsert(GenericTagBean bean, Map<Object,Object> params)
            throws ExecutionException {
		
        // May be null here. getTag below throws ExecutionException for a missing web project
        // before this value is used.
        WebProject webProject = WebProjectManager.getWebProject(_jspFile.getProject());

        // validate the file
        IStatus status = ResourcesPlugin.getWorkspace().validateEdit(
                new IFile[] { _jspFile }, PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell());
        
        // If the file cannot be made writable, the command stops silently and returns null.
        if (!status.isOK()) {
            return null;
        }
        
        assert _workbenchPage != null;
        assert _jspFile != null;
        
        try
        {
            // Opening the editor is best effort. A failure is only logged and the insert still
            // goes ahead.
            IDE.openEditor(_workbenchPage, _jspFile);
        }
        catch( PartInitException e )
        {
            LoggingService.logException(JSPCorePlugin.getDefault(), e,
                "unable to open jsp page: "+_jspFile+" in active editor");
        }
        
        // List of required taglib imports
        List<ITaglib> requiredTagLibs = new ArrayList<ITaglib>(); 
		
        //Find the ITag for this global ID
        ITag tag = getTag( params, _jspFile );
        
        // EMPTY body content marks the bean as a short tag.
        bean.setShortTag( isEmptyBodyContent(tag) );
        bean.setTagName(tag.getName());
        
        // This is the taglib. See if it exists with the tag's URN in the 
        // JSPs existing taglib prefixes
        ITaglib taglib = tag.getTaglib();
        // Reuses the prefix the page already declares for this taglib's URN, if there is one.
        String prefix = 
            JspDocumentUtil.getTaglibPrefix( this._jspFile, taglib.getReliableURN(), webProject );
        
        // There is no declaration yet, so a unique prefix is generated and the taglib is queued
        // for import.
        if (prefix == null) {
        	
            // No prefix was found for this taglib, generate a unique prefix 
            // based on the short name of the taglib
            prefix = 
                JspDocumentUtil.generateUniquePrefix( taglib.getShortName(), 
                                                      _jspFile ); 
            
            // remember that we must make sure to include this on the page
            requiredTagLibs.add( taglib );
        }
		
		// assign the taglib prefix for the tag's xml
        bean.setPrefix( prefix );
        
        // Set the tag's required attribute names
        bean.setRequiredAttributes( tag.getRequiredAttributeNames() );
        
        // The tag goes in before any taglib import, because performInsert reads the caret offset,
        // and a directive added earlier in the page would shift that offset.
        performInsert(_jspFile,
			          getClass().getName(),
			          bean,
					  params);
        
        // This list holds at most one taglib, the one queued above.
        for (ITaglib requiredTagLib : requiredTagLibs) {
            
            // Ensure this tag's taglib is imported, if necessary
            JspDocumentUtil.ensureTaglibImport(_jspFile, requiredTagLib.getReliableURN(), 
            		                           bean.getPrefix(), webProject);
        }
        
        // Always returns null.
        return null;
    }
    
    private boolean isEmptyBodyContent( ITag tag ) 
    {
        return tag.getBodyContent() == ITag.BodyContentType.EMPTY;
    }
    
	/**
	 * Hook for subclasses to supply a specialised bean. Returning null cancels the command.
	 */
	protected GenericTagBean getBean() {
        return new GenericTagBean();
    }
	
    
    /**
	 * @param params
     * @param jspFile 
	 * @return the tag for the global id encapsulated in <code>params</code>
     * @throws ExecutionException 
	 */
	protected ITag getTag(Map params, IFile jspFile) throws ExecutionException {
		ITag tag;
		
		// The palette item ID from the drop parameters serves as the tag's global ID.
		String globalId = (String) params.get(
		        DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_PALETTEITEM_ID);
		
        WebProject wp = WebProjectManager.getWebProject( jspFile.getProject() );
        
        // check for null project
        if (wp == null)
        {
            // The message names the file by its portable workspace path.
            String excMsg = _resourceLoader.resource(
                "exception.noWebProject",
                new Object[]{jspFile.getFullPath().toPortableString()}); 
            throw new ExecutionException(excMsg);
        }
        
        try {
            tag = wp.getTagByGlobalID(globalId);
        } catch(TagNotFoundException tnfe) {
        	
        	String message = _resourceLoader.resource("exception.taglibNotFoundForTagID", new Object[] { globalId });
        	// The missing-tag error is rewrapped as ExecutionException, keeping the cause and the
        	// global ID.
        	throw new ExecutionException(message, tnfe);
        }

		return tag;
	}

	/**
     * Attempts to perform an Insert into the JSP document associated with the given file
     */
    protected void performInsert(IFile file,
                                 String templateId,
                                 GenericTagBean bean,
                                 Map params )
    throws ExecutionException 
    {
        // With an editor present, the tag goes in at its caret. Otherwise the default, rule-based
        // insert is used.
        IEditorPart activeEditor = (IEditorPart)
            params.get( DelegatingCommandDropAction.DelegatingCommandDropActionParameters.EXE_PARAM_TEXTEDITOR );

        // If there was an active editor, then attempt to perform the insert inline
        if( activeEditor != null ) {
            IJspEditorRetriever editorRetriever = JspDocumentUtil.getJspEditorRetriever(activeEditor);

            // If the editor is not a JSP editor, nothing is inserted and no error is raised.
            if (editorRetriever.getJspEditor()==null) return;
            
            int caretOffset = editorRetriever.getCaretOffset();
            try {
                // The runtime class name is the template ID, so each subclass selects its own
                // template.
                JspDocumentUtil.insertJspText( file, getClass().getName(), 
                                               bean, caretOffset, true );
            } catch (CoreException e) {
            
                LoggingService.logException(JSPCorePlugin.getDefault(),  e);
                // With assertions enabled, AssertionError is thrown here instead. The
                // ExecutionException below is reached only when assertions are off.
                assert false : "CoreException performing jsp insert in page "+file.getFullPath();
                String message =
                    _resourceLoader.resource(
                        "exception.tagGenerationFailed", new Object[] { getClass().getName() } );
                
                throw new ExecutionException( message, e );
            } catch( GenerationFailedException gFE ) {
                LoggingService.logException(JSPCorePlugin.getDefault(), gFE);
                // Same as above: with assertions enabled, AssertionError replaces the
                // ExecutionException.
                assert false : "GenerationFailedException performing jsp insert in page "+file.getFullPath();
                String message =
                    _resourceLoader.resource(
                        "exception.tagGenerationFailed", new Object[] { getClass().getName() } );
                
                throw new ExecutionException( message, gFE );
            }
        } else {
            performDefaultInsert( file, templateId, bean );
        }
    }
    
	/**
	 * @param params event object map
	 * @return the file
	 */
	protected IFile getFile(Map<Object,Object> params) {
	    
		// The parameter map is checked first. A file found through the active editor is stored
		// back into it, so the map must be mutable.
		IFile file = null;
		
		// try cache
	    file = (IFile) params.get(CommonJspConstants.KEY_JSP_FILE);
	    if (file != null) {
	    	return file;
	    }

	    // try to get from active editor
	    IEditorPart activeEditor = PlatformUI.getWorkbench()
	            .getActiveWorkbenchWindow().getActivePage().getActiveEditor();

	    // Only file-backed editor inputs give a file. Other inputs fall through to the error.
	    if (activeEditor != null) {
	        IEditorInput input = activeEditor.getEditorInput();
	        if (input instanceof IFileEditorInput) {
	            file = ((IFileEditorInput) input).getFile();
	            
	            // cache for future use
	            params.put(CommonJspConstants.KEY_JSP_FILE, file);
	            
	            return file;
	        }
	    }
	    
	    String msg = "No file in active editor and no file in execution event map";
		assert false : msg;
		// When neither source has a file, this is an unchecked exception, not ExecutionException.
		throw new RuntimeException(msg);
	}
    
    protected void performDefaultInsert( IFile file, String templateId,
                                         GenericTagBean bean ) 
    {
        
        // These assertions apply only when assertions are enabled.
        assert file != null : "file was null";
        assert templateId != null : "templateId was null";
        assert bean != null : "bean was null";
        
        // The insert position comes from the reference tags built below.
        JspDocumentUtil.insertText(file, templateId, bean,
                                    getRefTagsForInsert( file ));
    }
    
    /**
     * Builds one name per registered insert-rule tag from its URI, default prefix and name, in
     * registry order.
     */
    private List<String> getRefTagsForInsert( IFile file ) {
        WebProject webProject = WebProjectManager.getWebProject(file.getProject());
        List<TagInsertRulesRegistry.Tag> tags = TagInsertRulesRegistry.getTags();
        List<String> refTags = new ArrayList<String>();
        for (TagInsertRulesRegistry.Tag tag : tags) {
            refTags.add(JspDocumentUtil.createTagName(file, tag.getURI(), tag.getDefaultPrefix(), 
                                tag.getName(), webProject));
        }
        
        return refTags;
    }

}
