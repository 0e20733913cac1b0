package lorlara.tresos.launcher2.support.dialog.internal;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class UserSelection {
    public void setZipFilepath(String path) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getZipFilepath() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
