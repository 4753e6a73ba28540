package com.bea.workshop.web.jsp.core.insertrules;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.web.jsp.core.JSPCorePlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * This class represents a registry of all the default JSP insertion rules 
 * that are contributed to the JSPCore Plugin
 */
public class TagInsertRulesRegistry
{
	public static final String JSP_TAG_INSERTION_RULE_EXTENSION_POINT_ID = 
		"com.bea.workshop.web.jsp.core.JspDefaultInsertionPointRules";
	
	public static final String ELEMENT_INSERTRULE = "insertRule";
	
	public static final String ELEMENTATTR_INSERTRULE_TAGNAME = "tagName";
	public static final String ELEMENTATTR_INSERTRULE_PRIORITY = "priority";
	public static final String ELEMENTATTR_INSERTRULE_URI = "uri";
	public static final String ELEMENTATTR_INSERTRULE_DEFAULTPREFIX = "defaultPrefix";
	
	private static TagInsertRulesRegistry _instance = null;
	private List<Tag> _tags;
	
	/**
	 * constructor. Loads initial list of tag insertion rules, sorts them by priority, 
	 * and then loads them into the Registry list
	 */
	private TagInsertRulesRegistry()
	{
		_tags = new ArrayList<Tag>();
		
		IExtensionRegistry extensionReg = Platform.getExtensionRegistry();
		IConfigurationElement[] contributions = extensionReg.getConfigurationElementsFor(
				JSP_TAG_INSERTION_RULE_EXTENSION_POINT_ID);
		
		// store the tags in a Map before putting them in the List to make sure that 
		// there are no two tags with same priority associated with it and to make the 
		// sorting easier later.
		Map<Integer,Tag> tagMap = new HashMap<Integer,Tag>();
		for(IConfigurationElement nextElement : contributions)
		{
			String tagName = nextElement.getAttribute(ELEMENTATTR_INSERTRULE_TAGNAME);
			String uri = nextElement.getAttribute(ELEMENTATTR_INSERTRULE_URI);
			String defaultPrefix = nextElement.getAttribute(ELEMENTATTR_INSERTRULE_DEFAULTPREFIX);
			String priorityString = nextElement.getAttribute(ELEMENTATTR_INSERTRULE_PRIORITY);
			
			Integer priority = new Integer(-1);	// the default priority
			try
			{
				// A missing priority attribute reaches valueOf as null and throws
				// NumberFormatException, as a non-numeric value does, so that contribution is
				// skipped.
				priority = Integer.valueOf(priorityString);
			}
			catch(NumberFormatException x)
			{
				LoggingService.logWarning(JSPCorePlugin.getDefault(), 
						"Priority for tag: " + tagName + " is not an integer, ignoring");
				continue;
			}
			
			// When two contributions share a priority, the one met first in the extension
			// registry's order is kept.
			if(tagMap.containsKey(priority))
			{
				LoggingService.logWarning(JSPCorePlugin.getDefault(), 
						"Tag: " + tagName + ", has the same priority as tag: "+ 
						tagMap.get(priority)._name + " already in the map, ignoring");
			}
			else
			{
				tagMap.put(priority, new Tag(tagName, uri, defaultPrefix));
			}
		}
		
		// at this point, the tagMap contains a bunch of tags all mapped to priorities. We now 
		// need to sort these tags by their priority, and insert them into the invididual List
		// to be used later
		ArrayList<Integer> priorities = new ArrayList<Integer>(tagMap.keySet());
		// Ascending order puts the smallest priority number first in the list; priorities 5, 1 and
		// 3 give the order 1, 3, 5.
		Collections.sort(priorities);
		
		for(Integer priority : priorities)
		{
			if(_tags.contains(tagMap.get(priority)))
			{
				// shouldn't get here, but just in case we do, log it and ignore it
				LoggingService.logWarning(JSPCorePlugin.getDefault(), 
						"Tag: " + tagMap.get(priority)._name + " was already defined with a higher priority, " +
						"ignoring priority: " + priority);
			}
			else
			{
				_tags.add(tagMap.get(priority));
			}
		}
		
	}
	
	
	/**
	 * get the singleton instance of the Registry
	 * @return TagInsertRulesRegistry the singleton instance of the registry
	 */
	private static TagInsertRulesRegistry get()
	{
		// The registry is read only once, on the first call, so contributions added later are not
		// picked up.
		if(_instance == null)
		{
			_instance = new TagInsertRulesRegistry();
		}
		return _instance;
	}
	
		
	/**
	 * Get the values of all tags in the Registry
	 * @return List the list of tags
	 */
	public static List<Tag> getTags()
	{
		// This is the registry's own list, not a copy, so a change made by a caller is seen by
		// every later caller.
		return get()._tags;
	}
	
	
	/**
	 * Class that represents a Tag stored in the Registry
	 */
	public class Tag
	{
		private String _name;
		private String _URI;
		private String _defaultPrefix;
		
		/**
		 * constructor for Tag
		 */
		public Tag(String name, String URI, String defaultPrefix)
		{
			_name = name;
			_URI = URI;
			_defaultPrefix = defaultPrefix;
		}
		
		/**
		 * get the name of the tag
		 * @return String the name of the tag
		 */
		public String getName()
		{
			return _name;
		}
		
		/**
		 * get the URI of the tag
		 * @return String the URI of the tag
		 */
		public String getURI()
		{
			return _URI;
		}
		
		/**
		 * get the default prefix of the tag
		 */
		public String getDefaultPrefix()
		{
			return _defaultPrefix;
		}
	} // end of inner class Tag
	
} // end of TagInsertRulesRegistry class
