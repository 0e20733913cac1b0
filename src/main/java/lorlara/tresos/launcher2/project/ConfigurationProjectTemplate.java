/*
 * Converts between project.properties and the settings of a configuration project. read parses the
 * file into module configuration templates and importer or exporter templates, and toProperties
 * writes the same keys back. ConfigurationProject keeps one instance as its loaded settings and
 * hands out copies made by copy. upgradeModuleConfiguration changes the module id of one module
 * configuration template in place, choosing a module of the same type. For a loaded project that
 * change takes effect only when the edited settings are passed to ConfigurationProject.update.
 */
package lorlara.tresos.launcher2.project;

import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import lorlara.tresos.launcher2.module.ModuleRegistry;
import lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.osgi.framework.Version;

/**
 * The settings of a configuration project as project.properties holds them: generationPath,
 * modules=A;B with module.&lt;name&gt;.id/.enabled/.file/.generationPath, and importers=X;Y with
 * importer.&lt;name&gt;.mode/.files/.module.
 */
public class ConfigurationProjectTemplate {

    private final String generationPath;
    private final List<ModuleConfigurationTemplate> moduleConfigurationTemplates;
    private final List<ImporterExporterTemplate> importerExporterTemplates;

    public ConfigurationProjectTemplate(String generationPath, List<ModuleConfigurationTemplate> moduleConfigurationTemplates,
            List<ImporterExporterTemplate> importerExporterTemplates) {
        this.generationPath = generationPath;
        this.moduleConfigurationTemplates = moduleConfigurationTemplates;
        this.importerExporterTemplates = importerExporterTemplates;
    }

    /**
     * Reads project.properties; null after an error in the status.
     */
    public static ConfigurationProjectTemplate read(File file, ConfigurationProject project, OperationStatus status) {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException | IllegalArgumentException e) {
            status.addStatus(ProjectOperationStatus.ERROR_READING_FILE(file.getPath(), e.toString()));
            return null;
        }
        List<ModuleConfigurationTemplate> modules = new ArrayList<ModuleConfigurationTemplate>();
        // Absent keys take these defaults: an empty id, enabled true, file <name>.properties, and
        // no generationPath, which means the project's path. For example, modules=Can; Lin with
        // only module.Can.id=CanA gives Can with id CanA and file Can.properties, and Lin with an
        // empty id.
        for (String name : list(p.getProperty("modules"))) {
            String key = "module." + name;
            // parseBoolean treats anything other than true, in any case, as false, so enabled=yes
            // disables the module.
            modules.add(new ModuleConfigurationTemplate(name, p.getProperty(key + ".id", ""),
                    Boolean.parseBoolean(p.getProperty(key + ".enabled", "true")), p.getProperty(key + ".file", name + ".properties"),
                    p.getProperty(key + ".generationPath")));
        }
        List<ImporterExporterTemplate> importers = new ArrayList<ImporterExporterTemplate>();
        for (String name : list(p.getProperty("importers"))) {
            String key = "importer." + name;
            int mode;
            try {
                // An absent mode means 3, import and export. A value that is not a number fails
                // the whole read, not just this importer.
                mode = Integer.parseInt(p.getProperty(key + ".mode", "3").trim());
            } catch (NumberFormatException e) {
                status.addStatus(ProjectOperationStatus.ERROR_READING_FILE(file.getPath(), key + ".mode: " + e.getMessage()));
                return null;
            }
            // Files are a ;-separated list like modules. An absent module key gives an empty name,
            // which validate then reports as a missing configuration, because list never yields a
            // blank module name.
            importers.add(new ImporterExporterTemplate(project, name, mode, list(p.getProperty(key + ".files")),
                    p.getProperty(key + ".module", "")));
        }
        // The project's generation path defaults to output, relative to the project.
        return new ConfigurationProjectTemplate(p.getProperty("generationPath", "output"), modules, importers);
    }

    private static List<String> list(String value) {
        List<String> result = new ArrayList<String>();
        if (value != null) {
            // Parts are trimmed and blank ones dropped, so ' a; ;b ' gives [a, b]; null gives an
            // empty list.
            for (String part : value.split(";")) {
                if (!part.trim().isEmpty()) {
                    result.add(part.trim());
                }
            }
        }
        return result;
    }

    /**
     * The content of project.properties.
     */
    public Properties toProperties() {
        Properties p = new Properties();
        p.setProperty("generationPath", generationPath);
        List<String> names = new ArrayList<String>();
        for (ModuleConfigurationTemplate module : moduleConfigurationTemplates) {
            String key = "module." + module.getName();
            names.add(module.getName());
            p.setProperty(key + ".id", module.getModuleId());
            p.setProperty(key + ".enabled", String.valueOf(module.isEnable()));
            p.setProperty(key + ".file", module.getFile());
            // Left out when null so that reading the file back gives null again, meaning the
            // project's path.
            if (module.getGenerationPath() != null) {
                p.setProperty(key + ".generationPath", module.getGenerationPath());
            }
        }
        // The name list is what read starts from; a module missing from it would be dropped on the
        // next read even though its keys are present.
        p.setProperty("modules", String.join(";", names));
        names.clear();
        for (ImporterExporterTemplate importer : importerExporterTemplates) {
            String key = "importer." + importer.getName();
            names.add(importer.getName());
            // The mode is written as its number, e.g. 3 for both.
            p.setProperty(key + ".mode", String.valueOf(importer.getSelectedMode()));
            p.setProperty(key + ".files", String.join(";", importer.getFiles()));
            p.setProperty(key + ".module", importer.getModule());
        }
        p.setProperty("importers", String.join(";", names));
        return p;
    }

    public ConfigurationProjectTemplate copy() {
        List<ModuleConfigurationTemplate> modules = new ArrayList<ModuleConfigurationTemplate>();
        for (ModuleConfigurationTemplate module : moduleConfigurationTemplates) {
            // Module templates are copied because setModuleId changes them. The importer list and
            // its templates are shared, since ImporterExporterTemplate has no setters.
            modules.add(module.copy());
        }
        return new ConfigurationProjectTemplate(generationPath, modules, importerExporterTemplates);
    }

    public String getGenerationPath() {
        return generationPath;
    }

    public List<ModuleConfigurationTemplate> getModuleConfigurationTemplates() {
        return moduleConfigurationTemplates;
    }

    public List<ImporterExporterTemplate> getImporterExporterTemplates() {
        return importerExporterTemplates;
    }

    /**
     * Moves the configuration to the module targetId, a registered module of the same type, or
     * without one to the module of that type whose bundle has the highest version. Answers true
     * when the module id changed.
     */
    public boolean upgradeModuleConfiguration(ModuleConfigurationTemplate configuration, String targetId,
            ConfigurationProject project, OperationStatus status) {
        ModuleRegistry current = configuration.getModuleRegistry();
        // A configuration whose current module is not installed cannot be upgraded, because its
        // type is unknown.
        if (current == null) {
            status.addStatus(ProjectOperationStatus.UNKNOWN_MODULE(configuration.getName(), configuration.getModuleId()));
            return false;
        }
        ModuleRegistry target = null;
        if (targetId != null) {
            target = ModuleRegistry.find(targetId);
            if (target == null) {
                status.addStatus(ProjectOperationStatus.UNKNOWN_MODULE(configuration.getName(), targetId));
                return false;
            }
            // String.valueOf makes two absent types compare equal, since both become the text
            // null.
            if (!String.valueOf(target.getType()).equals(String.valueOf(current.getType()))) {
                status.addStatus(ProjectOperationStatus.MODULE_UPGRADE_OTHER_TYPE(configuration.getName(), targetId));
                return false;
            }
        } else {
            // Starts from the current module and moves to any module of the same type with a
            // strictly higher bundle version. With current 1.0.0 and 1.2.0 and 2.0.0 installed it
            // ends at 2.0.0, and equal versions keep the earlier choice.
            target = current;
            for (ModuleRegistry module : ModuleRegistry.getModules()) {
                Version version = module.getBundle().getVersion();
                if (String.valueOf(module.getType()).equals(String.valueOf(current.getType()))
                        && version.compareTo(target.getBundle().getVersion()) > 0) {
                    target = module;
                }
            }
        }
        // Nothing changes and nothing is reported when the chosen module is already the configured
        // one, e.g. when targetId equals the current id.
        if (target.getId().equals(configuration.getModuleId())) {
            return false;
        }
        status.addStatus(ProjectOperationStatus.MODULE_UPGRADED(configuration.getName(), configuration.getModuleId(), target.getId()));
        // Changes the passed template in place rather than a copy.
        configuration.setModuleId(target.getId());
        return true;
    }
}
