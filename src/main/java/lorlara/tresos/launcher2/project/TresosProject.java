package lorlara.tresos.launcher2.project;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class TresosProject {
    public String getName() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public boolean isOpen() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public IProject getProject() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public File getProjectPath() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
