package lorlara.tresos.lib2.util;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class InvalidOperationException extends Exception {
    public OperationStatus getStatus() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
