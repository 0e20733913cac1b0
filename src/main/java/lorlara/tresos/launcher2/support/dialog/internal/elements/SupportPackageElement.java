package lorlara.tresos.launcher2.support.dialog.internal.elements;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class SupportPackageElement {
    public SupportPackageElement(String label, File source, String targetPath, SupportPackageElement parent) {
    }

    public List<SupportPackageElement> getChildren() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getTargetPath() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public File getSourcePath() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void copyElement(String dir) throws java.io.IOException {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
