package lorlara.tresos.launcher2.importexport.template;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ImporterExporterTemplate {
    public String getName() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public boolean isModeSelected(int mode) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public int getSelectedMode() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String[] validate() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void run(lorlara.tresos.launcher2.project.ConfigurationProject project, int mode, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public List<File> getInvolvedFiles() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
