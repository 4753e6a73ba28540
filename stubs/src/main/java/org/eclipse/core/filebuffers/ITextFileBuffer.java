/* Stand-in for the Eclipse Platform host, which cannot be had here: only the members the plug-in calls. */
package org.eclipse.core.filebuffers;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.text.IDocument;

/** The shared document of a file. */
public interface ITextFileBuffer {
    IDocument getDocument();
    ISchedulingRule computeCommitRule();
}
