package lorlara.tresos.launcher2.module.template;

import lorlara.tresos.launcher2.module.ModuleRegistry;

/**
 * The settings of one module configuration in project.properties:
 * module.&lt;name&gt;.id, .enabled, .file and .generationPath.
 */
public class ModuleConfigurationTemplate {

    private final String name;
    private String moduleId;
    private boolean enable;
    private String file;
    private String generationPath;

    public ModuleConfigurationTemplate(String name, String moduleId, boolean enable, String file, String generationPath) {
        this.name = name;
        this.moduleId = moduleId;
        this.enable = enable;
        this.file = file;
        this.generationPath = generationPath;
    }

    public ModuleConfigurationTemplate copy() {
        return new ModuleConfigurationTemplate(name, moduleId, enable, file, generationPath);
    }

    public String getName() {
        return name;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * The values file, relative to the project or absolute.
     */
    public String getFile() {
        return file;
    }

    /**
     * The generation path of this configuration, or null for the project's.
     */
    public String getGenerationPath() {
        return generationPath;
    }

    /**
     * The installed module of the module id, or null.
     */
    public ModuleRegistry getModuleRegistry() {
        return ModuleRegistry.find(moduleId);
    }
}
