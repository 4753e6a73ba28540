/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An immutable path: an optional leading '/' and its segments. */
public class Path implements IPath {
    private final boolean _absolute;
    private final List<String> _segments;

    /**
     * Every '\' becomes '/' here on any platform, while Eclipse does this only on Windows; a
     * trailing '/' is dropped, where Eclipse keeps it.
     */
    public Path(String path) {
        _absolute = path.startsWith("/");
        _segments = new ArrayList<String>();
        for (String segment : path.replace('\\', '/').split("/")) {
            if (!segment.isEmpty()) {
                _segments.add(segment);
            }
        }
    }

    private Path(boolean absolute, List<String> segments) {
        _absolute = absolute;
        _segments = segments;
    }

    public IPath append(IPath path) {
        return append(path.toString());
    }

    public IPath append(String path) {
        List<String> segments = new ArrayList<String>(_segments);
        segments.addAll(new Path(path)._segments);
        return new Path(_absolute, segments);
    }

    public IPath removeLastSegments(int count) {
        return new Path(_absolute, new ArrayList<String>(_segments.subList(0, Math.max(0, _segments.size() - count))));
    }

    public IPath removeFirstSegments(int count) {
        return new Path(false, new ArrayList<String>(_segments.subList(Math.min(count, _segments.size()), _segments.size())));
    }

    public boolean isEmpty() {
        return !_absolute && _segments.isEmpty();
    }

    public boolean isRoot() {
        return _absolute && _segments.isEmpty();
    }

    public int segmentCount() {
        return _segments.size();
    }

    public String segment(int index) {
        return _segments.get(index);
    }

    public String lastSegment() {
        return _segments.isEmpty() ? null : _segments.get(_segments.size() - 1);
    }

    public String getFileExtension() {
        String last = lastSegment();
        int dot = last == null ? -1 : last.lastIndexOf('.');
        return dot < 0 ? null : last.substring(dot + 1);
    }

    public String toPortableString() {
        return toString();
    }

    @Override
    public String toString() {
        return (_absolute ? "/" : "") + String.join("/", _segments);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Path && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
