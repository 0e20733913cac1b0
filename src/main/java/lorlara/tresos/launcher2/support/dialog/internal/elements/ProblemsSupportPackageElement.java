/*
 * Builds a tab-separated report of one project's problem markers and writes it as problems.txt
 * under its folder in the staging directory. The project is looked up by name only when
 * copyElement runs. A closed project gives a file with only the header line, and a marker query
 * failure becomes an IOException.
 */
package lorlara.tresos.launcher2.support.dialog.internal.elements;

import java.io.IOException;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/**
 * The problem markers of a project (severity, resource, line, message) as a text file in a
 * folder of the archive.
 */
public class ProblemsSupportPackageElement extends SupportPackageElement {

    public static final String FILE_NAME = "problems.txt";

    /**
     * Indexed by the Eclipse severity values: 0 is INFO, 1 WARNING, 2 ERROR.
     */
    private static final String[] SEVERITIES = { "INFO", "WARNING", "ERROR" };

    private final String projectName;
    private final String folder;

    public ProblemsSupportPackageElement(String label, String projectName, String folder, SupportPackageElement parent) {
        super(label, null, null, parent);
        this.projectName = projectName;
        this.folder = folder;
    }

    @Override
    public void copyElement(String dir) throws IOException {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        StringBuilder text = new StringBuilder("severity\tresource\tline\tmessage\n");
        try {
            if (project.isOpen()) {
                // true takes in subtypes of problem markers; DEPTH_INFINITE searches every
                // resource of the project.
                for (IMarker marker : project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)) {
                    // A marker without a severity counts as INFO.
                    int severity = marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
                    // The index is clamped to 0..2, e.g. severity 5 gives ERROR and -1 gives INFO;
                    // a marker without a line number shows -1.
                    text.append(SEVERITIES[Math.max(0, Math.min(2, severity))]).append('\t')
                            .append(marker.getResource().getFullPath()).append('\t')
                            .append(marker.getAttribute(IMarker.LINE_NUMBER, -1)).append('\t')
                            .append(marker.getAttribute(IMarker.MESSAGE, "")).append('\n');
                }
            }
        } catch (CoreException e) {
            // Wrapped so that callers deal with a single exception type.
            throw new IOException(e.getMessage(), e);
        }
        write(dir, folder + "/" + FILE_NAME, text.toString());
    }
}
