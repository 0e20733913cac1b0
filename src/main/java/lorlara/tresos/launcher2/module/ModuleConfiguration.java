package lorlara.tresos.launcher2.module;

import lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate;
import lorlara.tresos.launcher2.project.ConfigurationProject;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.util.Properties;

/**
 * A module configuration of a loaded project: its template and its parameter values.
 */
public class ModuleConfiguration {

    private final ConfigurationProject project;
    private final ModuleConfigurationTemplate template;
    private final Properties values;

    public ModuleConfiguration(ConfigurationProject project, ModuleConfigurationTemplate template, Properties values) {
        this.project = project;
        this.template = template;
        this.values = values;
    }

    /**
     * The values file.
     */
    public File getFile(OperationStatus status) {
        return project.getPathInProject(template.getFile(), status);
    }

    /**
     * The configuration's generation path, else the project's.
     */
    public File getGenerationPath(OperationStatus status) {
        if (template.getGenerationPath() == null) {
            return project.getGenerationPath(status);
        }
        return project.getPathInProject(template.getGenerationPath(), status);
    }

    public ModuleConfigurationTemplate getTemplate(OperationStatus status) {
        return template;
    }

    /**
     * The parameter values, by parameter name.
     */
    public Properties getValues() {
        return values;
    }
}
