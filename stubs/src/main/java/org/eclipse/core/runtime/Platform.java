/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Gives the extension registry and the job manager. */
public class Platform {
    private static List<Element> _extensions;

    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * One shared reentrant lock stands for every rule, so any two rules block each other here,
     * while Eclipse blocks only conflicting rules; the rule and the monitor are ignored.
     */
    private static final IJobManager JOB_MANAGER = new IJobManager() {
        public void beginRule(ISchedulingRule rule, IProgressMonitor monitor) {
            LOCK.lock();
        }

        public void endRule(ISchedulingRule rule) {
            LOCK.unlock();
        }
    };

    public static IJobManager getJobManager() {
        return JOB_MANAGER;
    }

    /** @return the registry of every plugin.xml on the class path, read on the first call */
    public static synchronized IExtensionRegistry getExtensionRegistry() {
        if (_extensions == null) {
            _extensions = new ArrayList<Element>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                for (URL url : Collections.list(loader.getResources("plugin.xml"))) {
                    try (InputStream in = url.openStream()) {
                        NodeList list = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in)
                            .getElementsByTagName("extension");
                        for (int i = 0; i < list.getLength(); i++) {
                            _extensions.add((Element) list.item(i));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the plugin.xml files", e);
            }
        }
        return pointId -> {
            List<IConfigurationElement> result = new ArrayList<IConfigurationElement>();
            for (Element extension : _extensions) {
                if (pointId.equals(extension.getAttribute("point"))) {
                    for (Node child = extension.getFirstChild(); child != null; child = child.getNextSibling()) {
                        if (child instanceof Element) {
                            result.add(configurationElement((Element) child));
                        }
                    }
                }
            }
            return result.toArray(new IConfigurationElement[result.size()]);
        };
    }

    private static IConfigurationElement configurationElement(final Element element) {
        return new IConfigurationElement() {
            public String getAttribute(String name) {
                return element.hasAttribute(name) ? element.getAttribute(name) : null;
            }

            public Object createExecutableExtension(String propertyName) throws CoreException {
                try {
                    // Loads the class by the context class loader and never calls
                    // setInitializationData, unlike Eclipse, which uses the contributing bundle's
                    // loader.
                    return Class.forName(getAttribute(propertyName), true, Thread.currentThread().getContextClassLoader())
                        .getDeclaredConstructor().newInstance();
                } catch (Exception | LinkageError e) {
                    throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.runtime",
                        "Cannot create " + getAttribute(propertyName), e));
                }
            }
        };
    }
}
