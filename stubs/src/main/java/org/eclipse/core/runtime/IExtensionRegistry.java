/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** The extensions contributed by the plugin.xml files of the class path. */
public interface IExtensionRegistry {
    /** @return the child elements of every extension to the point, in class-path order */
    IConfigurationElement[] getConfigurationElementsFor(String extensionPointId);
}
