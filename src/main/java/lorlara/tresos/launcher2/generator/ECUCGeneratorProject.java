package lorlara.tresos.launcher2.generator;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ECUCGeneratorProject {
    public static void runGenerators(String mode, lorlara.tresos.launcher2.project.ConfigurationProject project, Map<String, String> args, IProgressMonitor monitor, boolean wait, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
