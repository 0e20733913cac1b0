package lorlara.tresos.launcher2.generator;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class CodeGeneratorRegistry {
    public static final CodeGeneratorRegistry INSTANCE = new CodeGeneratorRegistry();

    public Collection<String> getSupportedModes(lorlara.tresos.launcher2.project.ConfigurationProject project) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
