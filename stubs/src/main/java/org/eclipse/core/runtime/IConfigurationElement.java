/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** One element of an extension in a plugin.xml. */
public interface IConfigurationElement {
    /** @return the attribute's value, or null when it is absent */
    String getAttribute(String name);
    /** @return a new instance of the class named by the attribute */
    Object createExecutableExtension(String propertyName) throws CoreException;
}
