package lorlara.tresos.launcher2.module;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ModuleRegistry {
    public String getType() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public org.osgi.framework.Bundle getBundle() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getPath() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
