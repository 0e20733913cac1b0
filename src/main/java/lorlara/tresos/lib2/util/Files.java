package lorlara.tresos.lib2.util;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class Files {
    public static File getTempDir(String name) throws java.io.IOException {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void assurePathExists(File file) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void removeDir(File dir) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static String getRelativePath(File base, File file, String separator) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void copyFile(File source, File target) throws java.io.IOException {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
