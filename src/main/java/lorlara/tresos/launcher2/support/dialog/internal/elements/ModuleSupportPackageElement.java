package lorlara.tresos.launcher2.support.dialog.internal.elements;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ModuleSupportPackageElement extends SupportPackageElement {
    public ModuleSupportPackageElement(String label, File modulePath, String targetPath, SupportPackageElement parent, lorlara.tresos.launcher2.module.ModuleRegistry registry) {
        super(label, modulePath, targetPath, parent);
    }
}
