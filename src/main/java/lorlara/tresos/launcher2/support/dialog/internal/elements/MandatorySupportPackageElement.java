package lorlara.tresos.launcher2.support.dialog.internal.elements;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class MandatorySupportPackageElement extends SupportPackageElement {
    public enum PackageType { LICENSE_FEATURES, SYSTEM_REPORT, ERROR_LOG }

    public MandatorySupportPackageElement(String label, PackageType type, SupportPackageElement root, File file) {
        super(label, null, null, root);
    }
}
