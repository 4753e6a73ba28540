package com.bea.workshop.web.project.core.util;

import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.web.project.core.taglib.model.ITag;
import com.bea.workshop.web.project.core.taglib.model.ITaglib;
import com.bea.workshop.web.project.core.taglib.model.Taglib;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.xml.sax.SAXException;

/**
 * A project holding a web application in its <code>WebContent</code> folder. Its tag libraries
 * are the <code>*.tld</code> files anywhere under <code>WebContent/WEB-INF</code>, read on each
 * look-up so that files added later are seen.
 */
public class WebProject {

    /**
     * The web content folder, relative to the project.
     */
    static final String WEB_CONTENT_PATH = "WebContent"; //$NON-NLS-1$

    /**
     * The WEB-INF folder, relative to the project.
     */
    static final String WEB_INF_PATH = WEB_CONTENT_PATH + "/WEB-INF"; //$NON-NLS-1$

    private final IProject _project;

    /**
     * @param project the project. Cannot be <code>null</code>.
     */
    WebProject(IProject project) {
        assert project != null : "null project";
        _project = project;
    }

    /**
     * Finds the tag library that a page names by a uri.
     *
     * @param uri the uri of a taglib directive or namespace declaration
     * @param jspFile the page naming it; the look-up does not depend on it
     * @return the library whose declared uri is <code>uri</code>, or whose path from the web
     *         content folder is (such as <code>/WEB-INF/tlds/x.tld</code>), else <code>null</code>
     */
    public ITaglib findTagLib(String uri, IFile jspFile) {
        if (uri == null) {
            return null;
        }
        for (Taglib taglib : getTaglibs()) {
            if (uri.equals(taglib.getURI()) || uri.equals(taglib.getWebContentPath())) {
                return taglib;
            }
        }
        return null;
    }

    /**
     * @param globalId the tag's global id: its library's reliable URN, '#' and its name
     * @return the tag
     * @throws TagNotFoundException when no library of the project has the tag
     */
    public ITag getTagByGlobalID(String globalId) throws TagNotFoundException {
        for (Taglib taglib : getTaglibs()) {
            for (ITag tag : taglib.getTags()) {
                if ((taglib.getReliableURN() + "#" + tag.getName()).equals(globalId)) {
                    return tag;
                }
            }
        }
        throw new TagNotFoundException("No tag with the id " + globalId + " in the project "
            + _project.getName());
    }

    /**
     * @return the project's tag libraries, read now, in the order of their paths; a descriptor
     *         that cannot be read is logged and left out
     */
    private List<Taglib> getTaglibs() {
        Path projectFolder = Paths.get(_project.getLocation().toString());
        Path webContent = projectFolder.resolve(WEB_CONTENT_PATH);
        Path webInf = projectFolder.resolve(WEB_INF_PATH);
        List<Path> tldFiles;
        try (Stream<Path> files = Files.walk(webInf)) {
            tldFiles = files
                .filter(file -> file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".tld"))
                .filter(Files::isRegularFile)
                .sorted()
                .collect(Collectors.toList());
        } catch (IOException e) {
            LoggingService.logException(null, e, "Could not list the tag libraries of " + webInf);
            return new ArrayList<Taglib>();
        }

        List<Taglib> taglibs = new ArrayList<Taglib>();
        for (Path tldFile : tldFiles) {
            StringBuilder webContentPath = new StringBuilder();
            for (Path segment : webContent.relativize(tldFile)) {
                webContentPath.append('/').append(segment);
            }
            try {
                taglibs.add(Taglib.read(tldFile, webContentPath.toString()));
            } catch (IOException | SAXException | ParserConfigurationException e) {
                LoggingService.logException(null, e, "Could not read the tag library descriptor " + tldFile);
            }
        }
        return taglibs;
    }
}
