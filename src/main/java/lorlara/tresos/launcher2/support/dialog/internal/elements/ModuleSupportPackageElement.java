package lorlara.tresos.launcher2.support.dialog.internal.elements;

import lorlara.tresos.launcher2.module.ModuleRegistry;

import java.io.File;

/**
 * The plug-in of a module, its folder or jar, copied to its target path.
 */
public class ModuleSupportPackageElement extends SupportPackageElement {

    public ModuleSupportPackageElement(String label, File modulePath, String targetPath, SupportPackageElement parent,
            ModuleRegistry registry) {
        super(label, modulePath, targetPath, parent);
    }
}
