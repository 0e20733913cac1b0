package lorlara.tresos.guidedconfig.api.context;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ECUConfigContext {
    public static ECUConfigContext getInstance() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void updateContext(boolean update, lorlara.tresos.launcher2.project.ConfigurationProject project) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
