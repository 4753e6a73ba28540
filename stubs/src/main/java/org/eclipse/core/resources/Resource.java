/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Every kind of resource: the workspace root (no segments), a project (one), or a file or
 * folder below it, on the directory named by the osgi.instance.area system property.
 */
class Resource implements IFile, IFolder, IProject, IWorkspaceRoot {
    /**
     * A file and a folder at the same location compare equal in this stub, since equals and
     * hashCode look only at the file-system path; Eclipse also compares the resource type.
     */
    private final IPath _fullPath;
    private final boolean _file;

    Resource(IPath fullPath, boolean file) {
        _fullPath = new Path("/").append(fullPath);
        _file = file;
    }

    private java.nio.file.Path path() {
        return Paths.get(System.getProperty("osgi.instance.area", ".")).toAbsolutePath().resolve(_fullPath.toString().substring(1));
    }

    public boolean exists() {
        return _file ? Files.isRegularFile(path()) : Files.isDirectory(path());
    }

    public String getName() {
        return _fullPath.isRoot() ? "" : _fullPath.lastSegment();
    }

    public IPath getFullPath() {
        return _fullPath;
    }

    public IPath getProjectRelativePath() {
        return _fullPath.removeFirstSegments(1);
    }

    public IPath getLocation() {
        return new Path(path().toString());
    }

    public IProject getProject() {
        return _fullPath.isRoot() ? null : new Resource(_fullPath.removeLastSegments(_fullPath.segmentCount() - 1), false);
    }

    public IProject getProject(String name) {
        return new Resource(_fullPath.append(name), false);
    }

    public IFile getFile(IPath path) {
        return new Resource(_fullPath.append(path), true);
    }

    public IFolder getFolder(IPath path) {
        return new Resource(_fullPath.append(path), false);
    }

    public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
        try {
            Files.copy(source, path());
        } catch (IOException e) {
            throw failure(e);
        }
    }

    /**
     * Ignores force, keepHistory and the monitor, and creates the file when it is missing, where
     * Eclipse fails on a file that does not exist.
     */
    public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException {
        try {
            Files.copy(source, path(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public InputStream getContents() throws CoreException {
        try {
            return new ByteArrayInputStream(Files.readAllBytes(path()));
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void create(boolean force, boolean local, IProgressMonitor monitor) throws CoreException {
        try {
            Files.createDirectory(path());
        } catch (IOException e) {
            throw failure(e);
        }
    }

    private CoreException failure(IOException e) {
        String reason = e instanceof FileAlreadyExistsException ? " exists"
            : e instanceof NoSuchFileException ? ": its folder is missing" : ": " + e;
        return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", _fullPath + reason, e));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Resource && ((Resource) other).path().equals(path());
    }

    @Override
    public int hashCode() {
        return path().hashCode();
    }

    @Override
    public String toString() {
        return (_file ? "L" : "F") + _fullPath;
    }
}
