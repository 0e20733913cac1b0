package lorlara.tresos.launcher2.support.dialog.internal.elements;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ProblemsSupportPackageElement extends SupportPackageElement {
    public ProblemsSupportPackageElement(String label, String projectName, String folder, SupportPackageElement parent) {
        super(label, null, null, parent);
    }
}
