/*
 * Holds a workspace project's settings and module configuration values while it is loaded, and a
 * non-null template is what marks it as loaded. load reads project.properties through
 * ConfigurationProjectTemplate and applies it with update. save writes the settings and each
 * values file back, and unload drops both; these three are package-private. getTemplate hands out
 * a copy that can be edited and applied with update, which swaps in the new settings only after
 * every module has been checked.
 */
package lorlara.tresos.launcher2.project;

import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.importexport.template.ImporterExporterTemplate;
import lorlara.tresos.launcher2.module.ModuleConfiguration;
import lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A project that holds project.properties. Loaded, it holds its settings and the values of its
 * module configurations.
 */
public class ConfigurationProject extends TresosProject {

    public static final String PROPERTIES_FILE = "project.properties";

    /**
     * Null while unloaded; it and moduleConfigurations are always replaced together.
     */
    private ConfigurationProjectTemplate template;
    private final List<ModuleConfiguration> moduleConfigurations = new ArrayList<ModuleConfiguration>();

    public ConfigurationProject(IProject project) {
        super(project);
    }

    public boolean isLoaded() {
        return template != null;
    }

    public File getPropertiesFile() {
        return new File(getProjectPath(), PROPERTIES_FILE);
    }

    /**
     * A path of the project's settings: relative to the project folder, or absolute.
     */
    public File getPathInProject(String path, OperationStatus status) {
        File file = new File(path);
        // An absolute path stays as given; a relative one such as output becomes <project
        // folder>/output.
        return file.isAbsolute() ? file : new File(getProjectPath(), path);
    }

    public File getGenerationPath(OperationStatus status) {
        // An unloaded project rereads project.properties on each call, and output is used when
        // that read fails.
        ConfigurationProjectTemplate settings = isLoaded() ? template : getTemplate(status);
        return getPathInProject(settings == null ? "output" : settings.getGenerationPath(), status);
    }

    /**
     * A copy of the settings; read from project.properties when the project is not loaded.
     */
    public ConfigurationProjectTemplate getTemplate(OperationStatus status) {
        if (isLoaded()) {
            // Returning a copy lets a caller change module ids without touching the loaded
            // settings before update.
            return template.copy();
        }
        return ConfigurationProjectTemplate.read(getPropertiesFile(), this, status);
    }

    /**
     * Applies the settings; the values of configurations that stay are kept, the others are read
     * from their files.
     */
    public void update(ConfigurationProjectTemplate newTemplate, IProgressMonitor monitor, OperationStatus status)
            throws InvalidOperationException {
        // Every module is checked before anything changes, so a missing module leaves the project
        // exactly as it was.
        for (ModuleConfigurationTemplate module : newTemplate.getModuleConfigurationTemplates()) {
            if (module.getModuleRegistry() == null) {
                throw new InvalidOperationException(ProjectOperationStatus.UNKNOWN_MODULE(module.getName(), module.getModuleId()));
            }
        }
        // Values are carried over by configuration name. A configuration that keeps its name keeps
        // its in-memory, possibly unsaved values even if its file setting changed, while a renamed
        // one is read from its file.
        Map<String, Properties> values = new HashMap<String, Properties>();
        for (ModuleConfiguration configuration : moduleConfigurations) {
            values.put(configuration.getTemplate(status).getName(), configuration.getValues());
        }
        List<ModuleConfiguration> configurations = new ArrayList<ModuleConfiguration>();
        for (ModuleConfigurationTemplate module : newTemplate.getModuleConfigurationTemplates()) {
            Properties moduleValues = values.get(module.getName());
            if (moduleValues == null) {
                moduleValues = readValues(getPathInProject(module.getFile(), status), status);
            }
            configurations.add(new ModuleConfiguration(this, module, moduleValues));
        }
        // The new state is set only after all configurations are built.
        template = newTemplate;
        moduleConfigurations.clear();
        moduleConfigurations.addAll(configurations);
    }

    private static Properties readValues(File file, OperationStatus status) {
        Properties values = new Properties();
        // A missing values file gives empty values, as for a new configuration.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException | IllegalArgumentException e) {
                status.addStatus(ProjectOperationStatus.ERROR_READING_FILE(file.getPath(), e.toString()));
            }
        }
        return values;
    }

    void load(OperationStatus status) {
        ConfigurationProjectTemplate read = ConfigurationProjectTemplate.read(getPropertiesFile(), this, status);
        // After a read error the project keeps its previous state; the error is already in the
        // status.
        if (read == null) {
            return;
        }
        try {
            update(read, null, status);
        } catch (InvalidOperationException e) {
            // An uninstalled module is reported rather than thrown, and the project keeps its
            // previous state.
            status.addStatus(e.getStatus());
        }
    }

    void unload() {
        template = null;
        moduleConfigurations.clear();
    }

    /**
     * Writes project.properties and the values file of every module configuration.
     */
    void save(OperationStatus status) {
        // Needs a loaded project, because template is dereferenced. A file that fails to write is
        // reported and the other files are still written.
        store(template.toProperties(), getPropertiesFile(), status);
        for (ModuleConfiguration configuration : moduleConfigurations) {
            store(configuration.getValues(), configuration.getFile(status), status);
        }
    }

    private static void store(Properties properties, File file, OperationStatus status) {
        Files.assurePathExists(file);
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            status.addStatus(ProjectOperationStatus.ERROR_WRITING_FILE(file.getPath(), e.toString()));
        }
    }

    public List<ModuleConfiguration> getModuleConfigurations() {
        // A read-only view, so it reflects later updates and unload instead of being a snapshot.
        return Collections.unmodifiableList(moduleConfigurations);
    }

    public List<ImporterExporterTemplate> getImporterExporterTemplates() {
        // Returns the loaded settings' own list, not a copy.
        return isLoaded() ? template.getImporterExporterTemplates() : Collections.<ImporterExporterTemplate>emptyList();
    }

    /**
     * The importer or exporter of the name, or null.
     */
    public ImporterExporterTemplate getImporterExporterTemplate(String name) {
        for (ImporterExporterTemplate importer : getImporterExporterTemplates()) {
            if (importer.getName().equals(name)) {
                return importer;
            }
        }
        return null;
    }

    /**
     * The module configuration of the name, or null.
     */
    public ModuleConfiguration getModuleConfiguration(String name) {
        for (ModuleConfiguration configuration : moduleConfigurations) {
            // The first configuration with the name wins; an unloaded project has none, so the
            // answer is null.
            if (configuration.getTemplate(null).getName().equals(name)) {
                return configuration;
            }
        }
        return null;
    }
}
