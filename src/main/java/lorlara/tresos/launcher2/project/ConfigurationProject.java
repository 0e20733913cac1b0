package lorlara.tresos.launcher2.project;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ConfigurationProject extends TresosProject {
    public boolean isLoaded() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public File getPathInProject(String path, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public File getGenerationPath(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public ConfigurationProjectTemplate getTemplate(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public void update(ConfigurationProjectTemplate template, IProgressMonitor monitor, OperationStatus status) throws lorlara.tresos.lib2.util.InvalidOperationException {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public List<lorlara.tresos.launcher2.module.ModuleConfiguration> getModuleConfigurations() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public List<lorlara.tresos.launcher2.importexport.template.ImporterExporterTemplate> getImporterExporterTemplates() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public lorlara.tresos.launcher2.importexport.template.ImporterExporterTemplate getImporterExporterTemplate(String name) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
