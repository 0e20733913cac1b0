/*
 * Finds the generation modes and the template files that module plug-ins ship in their bundles. A
 * mode is a sub-folder of templates/ in a module's bundle. getSupportedModes gathers verify plus
 * the modes of a project's enabled, installed modules, and getTemplates lists the files of one
 * mode, which the generator then expands. The registry keeps no state, so its single instance can
 * be shared.
 */
package lorlara.tresos.launcher2.generator;

import lorlara.tresos.launcher2.module.ModuleConfiguration;
import lorlara.tresos.launcher2.module.ModuleRegistry;
import lorlara.tresos.launcher2.project.ConfigurationProject;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The generation modes of the modules: each folder templates/&lt;mode&gt;/ of a module plug-in
 * holds the templates of that mode.
 */
public final class CodeGeneratorRegistry {

    public static final CodeGeneratorRegistry INSTANCE = new CodeGeneratorRegistry();

    public static final String MODE_VERIFY = "verify";

    private static final String TEMPLATES = "templates/";

    private CodeGeneratorRegistry() {
    }

    /**
     * verify and the modes of the project's enabled modules.
     */
    public Collection<String> getSupportedModes(ConfigurationProject project) {
        // A TreeSet keeps the modes sorted and holds a mode that several modules share only once;
        // verify is in it even for a project without modules.
        Collection<String> modes = new TreeSet<String>();
        modes.add(MODE_VERIFY);
        for (ModuleConfiguration configuration : project.getModuleConfigurations()) {
            // The module is looked up by its id among the installed plug-ins on each call; a
            // configuration that is disabled or whose module is not installed adds no mode.
            ModuleRegistry module = configuration.getTemplate(null).getModuleRegistry();
            if (configuration.getTemplate(null).isEnable() && module != null) {
                modes.addAll(getModes(module));
            }
        }
        return modes;
    }

    public Collection<String> getModes(ModuleRegistry module) {
        Collection<String> modes = new TreeSet<String>();
        // getEntryPaths lists only the direct children, e.g. templates/c/ and
        // templates/readme.txt. It answers null when the bundle has no templates folder, and the
        // loop treats that as no modes.
        Enumeration<String> paths = module.getBundle().getEntryPaths(TEMPLATES);
        while (paths != null && paths.hasMoreElements()) {
            String path = paths.nextElement();
            if (path.endsWith("/")) {
                // Only folders end with a slash, so templates/c/ becomes the mode c and files
                // right under templates/ are skipped.
                modes.add(path.substring(TEMPLATES.length(), path.length() - 1));
            }
        }
        return modes;
    }

    /**
     * The template files of the module's mode, by their path below templates/&lt;mode&gt;/.
     */
    public Map<String, URL> getTemplates(ModuleRegistry module, String mode) {
        Map<String, URL> templates = new TreeMap<String, URL>();
        String folder = TEMPLATES + mode + "/";
        // Searches the folder recursively and answers null when the bundle has no such folder.
        Enumeration<URL> entries = module.getBundle().findEntries(folder, "*", true);
        for (URL entry : entries == null ? Collections.<URL>emptyList() : Collections.list(entries)) {
            String path = entry.getPath();
            // The URL path can carry a leading slash before the folder, so the folder is searched
            // for inside it: /templates/c/src/a.c gives the key src/a.c. Folder entries are
            // skipped.
            int start = path.indexOf(folder);
            if (!path.endsWith("/") && start >= 0) {
                templates.put(path.substring(start + folder.length()), entry);
            }
        }
        return templates;
    }
}
