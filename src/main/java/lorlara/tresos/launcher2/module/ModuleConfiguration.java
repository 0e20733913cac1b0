package lorlara.tresos.launcher2.module;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ModuleConfiguration {
    public File getFile(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public File getGenerationPath(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate getTemplate(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
