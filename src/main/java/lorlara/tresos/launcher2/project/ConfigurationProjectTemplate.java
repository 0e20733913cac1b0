package lorlara.tresos.launcher2.project;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ConfigurationProjectTemplate {
    public List<lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate> getModuleConfigurationTemplates() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public List<lorlara.tresos.launcher2.importexport.template.ImporterExporterTemplate> getImporterExporterTemplates() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public boolean upgradeModuleConfiguration(lorlara.tresos.launcher2.module.template.ModuleConfigurationTemplate template, String targetId, ConfigurationProject project, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
