package lorlara.tresos.lib2.util.eclipse;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class PlatformUtils {
    public static File getInstallationSubDirectory(String name) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
