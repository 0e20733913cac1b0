package lorlara.tresos.guidedconfig.api.context;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class SystemConfigContext {
    public static SystemConfigContext getInstance() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void updateContext(lorlara.tresos.launcher2.project.TresosProject project) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
