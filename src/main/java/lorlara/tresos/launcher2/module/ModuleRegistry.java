package lorlara.tresos.launcher2.module;

import lorlara.tresos.application.launcher2.plugin.PlugInApplicationLauncher2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * One module: a {@code <module id type/>} contribution of an installed plug-in to the module
 * extension point.
 */
public class ModuleRegistry {

    public static final String EXTENSION_POINT = PlugInApplicationLauncher2.PLUGIN_ID + ".modules";

    private final String id;
    private final String type;
    private final Bundle bundle;

    private ModuleRegistry(String id, String type, Bundle bundle) {
        this.id = id;
        this.type = type;
        this.bundle = bundle;
    }

    /**
     * Every module that the installed plug-ins contribute.
     */
    public static List<ModuleRegistry> getModules() {
        List<ModuleRegistry> modules = new ArrayList<ModuleRegistry>();
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
            Bundle bundle = Platform.getBundle(element.getContributor().getName());
            if (bundle != null && element.getAttribute("id") != null) {
                modules.add(new ModuleRegistry(element.getAttribute("id"), element.getAttribute("type"), bundle));
            }
        }
        return modules;
    }

    /**
     * The module of the id, or null when none is installed.
     */
    public static ModuleRegistry find(String id) {
        for (ModuleRegistry module : getModules()) {
            if (module.id.equals(id)) {
                return module;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The folder or jar of the module's plug-in on disk.
     */
    public String getPath() {
        return FileLocator.getBundleFileLocation(bundle).map(File::getAbsolutePath).orElse(null);
    }
}
