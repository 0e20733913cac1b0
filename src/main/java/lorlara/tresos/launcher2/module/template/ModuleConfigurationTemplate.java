package lorlara.tresos.launcher2.module.template;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ModuleConfigurationTemplate {
    public boolean isEnable() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public lorlara.tresos.launcher2.module.ModuleRegistry getModuleRegistry() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getName() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getModuleId() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
