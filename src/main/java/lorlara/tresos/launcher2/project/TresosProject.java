package lorlara.tresos.launcher2.project;

import java.io.File;

import org.eclipse.core.resources.IProject;

/**
 * A project of the workspace.
 */
public class TresosProject {

    private final IProject project;

    public TresosProject(IProject project) {
        this.project = project;
    }

    public String getName() {
        return project.getName();
    }

    public boolean isOpen() {
        return project.isOpen();
    }

    public IProject getProject() {
        return project;
    }

    /**
     * The project's folder on disk, or null when the project is not in the workspace.
     */
    public File getProjectPath() {
        return project.getLocation() == null ? null : project.getLocation().toFile();
    }
}
