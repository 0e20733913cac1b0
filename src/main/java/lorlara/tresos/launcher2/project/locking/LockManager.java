package lorlara.tresos.launcher2.project.locking;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class LockManager {
    public static void close(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
