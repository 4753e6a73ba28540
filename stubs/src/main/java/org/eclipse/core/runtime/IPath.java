/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

/** A path of segments separated by '/'. */
public interface IPath {
    IPath append(IPath path);
    IPath append(String path);
    IPath removeLastSegments(int count);
    IPath removeFirstSegments(int count);
    boolean isEmpty();
    boolean isRoot();
    int segmentCount();
    String segment(int index);
    String lastSegment();
    String getFileExtension();
    String toPortableString();
}
