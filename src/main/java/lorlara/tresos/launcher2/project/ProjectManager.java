package lorlara.tresos.launcher2.project;

import lorlara.tresos.lib2.util.OperationStatus;
import java.io.File;
import java.util.*;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Skeleton: replaced by its owning issue.
 */
public class ProjectManager {
    public static void init(String[] names, IProgressMonitor monitor, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void init(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void importProject(File directory, boolean copy, IProgressMonitor monitor, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void deleteProject(String name, boolean deleteContents, IProgressMonitor monitor, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void renameProject(String oldName, String newName, IProgressMonitor monitor, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static TresosProject getTresosProject(IProject project) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static ConfigurationProject getConfigurationProject(IProject project) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static ConfigurationProject getConfigurationProject(String name) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static ConfigurationProject[] getConfigurationProjects() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void loadProject(ConfigurationProject project, IProgressMonitor monitor, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void loadProject(IProject project, IProgressMonitor monitor, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void saveProject(ConfigurationProject project, IProgressMonitor monitor, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void saveProject(ConfigurationProject project, OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public static void shutdown(OperationStatus status) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
