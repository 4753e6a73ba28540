/* Stand-in for the OSGi framework of the Eclipse host, which cannot be had here. */
package org.osgi.framework;

/** The context a bundle is started and stopped with. */
public interface BundleContext {
}
