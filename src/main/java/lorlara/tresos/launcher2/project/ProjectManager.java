/*
 * Tracks workspace projects for the launcher's commands and performs project operations through
 * the Eclipse resources API. Two static collections are shared: PROJECTS caches one wrapper per
 * project name, and INITIALIZED holds the names prepared for the current command, which
 * getConfigurationProjects walks. A command calls one of the init methods first. It then loads the
 * configuration projects, which takes a file lock through LockManager, may save them, and ends
 * with shutdown, which unloads the projects, empties both collections and releases every lock.
 * Delete and rename drop the name from both collections and release its lock before touching the
 * workspace. Failures are added to the passed OperationStatus, and every access to the collections
 * runs under the class monitor.
 */
package lorlara.tresos.launcher2.project;

import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.launcher2.project.locking.LockManager;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * The projects of the workspace: imports, deletes and renames them, and loads and saves the
 * configuration projects that a command works on.
 */
public final class ProjectManager {

    /**
     * Holds one wrapper per project name, made by getTresosProject and reused, so a loaded
     * ConfigurationProject keeps its state between calls; forget and shutdown remove entries.
     */
    private static final Map<String, TresosProject> PROJECTS = new HashMap<String, TresosProject>();
    /**
     * A LinkedHashSet, so getConfigurationProjects returns projects in the order they were
     * prepared and a name given twice appears once.
     */
    private static final Set<String> INITIALIZED = new LinkedHashSet<String>();

    private ProjectManager() {
    }

    private static IWorkspace workspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Prepares the named projects for a command; an unknown project is an error. A closed project
     * is prepared too: loading it reports that it is closed.
     */
    public static synchronized void init(String[] names, IProgressMonitor monitor, OperationStatus status) {
        for (String name : names) {
            // A null or empty name is reported as unknown without asking the workspace.
            IProject project = name == null || name.isEmpty() ? null : workspace().getRoot().getProject(name);
            // Each bad name adds its own entry and the loop goes on, so every unknown name of one
            // call is reported.
            if (project == null || !project.exists()) {
                status.addStatus(ProjectOperationStatus.UNKNOWN_PROJECT(name));
            } else {
                INITIALIZED.add(name);
            }
        }
    }

    /**
     * Prepares every open project of the workspace.
     */
    public static synchronized void init(OperationStatus status) {
        // Unlike the named variant, closed projects are skipped here without any status entry.
        for (IProject project : workspace().getRoot().getProjects()) {
            if (project.isOpen()) {
                INITIALIZED.add(project.getName());
            }
        }
    }

    /**
     * Adds the project of the folder (its .project) to the workspace and opens it: linked in
     * place, or with copy first copied into the workspace folder.
     */
    public static synchronized void importProject(File directory, boolean copy, IProgressMonitor monitor, OperationStatus status) {
        // The folder must hold the description file; the name stored in it, not the folder name,
        // becomes the project name.
        File dotProject = new File(directory, IProjectDescription.DESCRIPTION_FILE_NAME);
        if (!dotProject.isFile()) {
            status.addStatus(ProjectOperationStatus.PROJECT_DESCRIPTION_MISSING(directory.getPath()));
            return;
        }
        try {
            IProjectDescription description = workspace().loadProjectDescription(new Path(dotProject.getAbsolutePath()));
            IProject project = workspace().getRoot().getProject(description.getName());
            // The place the project would have under the workspace root, e.g. root /ws and name
            // Foo give /ws/Foo.
            File defaultLocation = workspace().getRoot().getLocation().append(description.getName()).toFile();
            // Canonical paths let the comparisons below match even when the given path contains
            // ".." or symbolic links.
            File source = directory.getCanonicalFile();
            // Two conflicts are refused: a project of that name already in the workspace, or, when
            // copying, a different folder already at the workspace location; copying from /ws/Foo
            // itself passes because the canonical paths are equal.
            if (project.exists() || (copy && defaultLocation.exists() && !defaultLocation.getCanonicalFile().equals(source))) {
                status.addStatus(ProjectOperationStatus.ERROR_PROJECT_EXISTS(description.getName()));
                return;
            }
            // When the default location already exists, the check above has shown that it is the
            // source itself, so no copy is made.
            if (copy && !defaultLocation.exists()) {
                copyTree(source, defaultLocation);
                source = defaultLocation.getCanonicalFile();
            }
            boolean inDefaultLocation = source.equals(defaultLocation.getCanonicalFile());
            // A null location makes the project use its default place under the workspace root;
            // any other folder is linked by its path, e.g. copy=false from /data/Foo gives
            // /data/Foo, copy=true gives null.
            description.setLocation(inDefaultLocation ? null : new Path(source.getPath()));
            project.create(description, monitor);
            project.open(monitor);
            workspace().save(true, monitor);
        } catch (CoreException | IOException e) {
            // Failures while reading the description, resolving paths, copying, creating or
            // opening are all reported under the given folder path.
            status.addStatus(ProjectOperationStatus.ERROR_PROJECT_OPERATION(directory.getPath(), e.getMessage()));
        }
    }

    private static void copyTree(File source, File target) throws IOException {
        // listFiles gives null when the source is not a readable folder; the target is still
        // created, so such a source yields an empty folder.
        File[] files = source.listFiles();
        target.mkdirs();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                copyTree(file, new File(target, file.getName()));
            } else {
                Files.copyFile(file, new File(target, file.getName()));
            }
        }
    }

    /**
     * Removes the project from the workspace; with deleteContents also its folder on disk.
     */
    public static synchronized void deleteProject(String name, boolean deleteContents, IProgressMonitor monitor, OperationStatus status) {
        IProject project = workspace().getRoot().getProject(name);
        if (!project.exists()) {
            status.addStatus(ProjectOperationStatus.UNKNOWN_PROJECT(name));
            return;
        }
        // The lock and cached wrapper are dropped before the delete, so they are gone even when
        // the delete then fails.
        forget(name);
        try {
            // The second argument is force, so resources out of sync with the disk do not stop the
            // delete.
            project.delete(deleteContents, true, monitor);
            workspace().save(true, monitor);
        } catch (CoreException e) {
            status.addStatus(ProjectOperationStatus.ERROR_PROJECT_OPERATION(name, e.getMessage()));
        }
    }

    /**
     * Renames the project; its folder moves with it when it lies in the workspace folder.
     */
    public static synchronized void renameProject(String oldName, String newName, IProgressMonitor monitor, OperationStatus status) {
        IProject project = workspace().getRoot().getProject(oldName);
        if (!project.exists()) {
            status.addStatus(ProjectOperationStatus.UNKNOWN_PROJECT(oldName));
            return;
        }
        // Any problem the workspace finds with the new name is reported as invalid characters.
        if (!workspace().validateName(newName, IResource.PROJECT).isOK()) {
            status.addStatus(ProjectOperationStatus.PROJECTNAME_INVALID_CHARACTERS(newName));
            return;
        }
        if (workspace().getRoot().getProject(newName).exists()) {
            status.addStatus(ProjectOperationStatus.ERROR_PROJECT_EXISTS(newName));
            return;
        }
        // The project is cached under its new name only when getTresosProject is next asked for
        // it.
        forget(oldName);
        try {
            IProjectDescription description = project.getDescription();
            description.setName(newName);
            // force=true lets the move go ahead when resources are out of sync with the disk.
            project.move(description, true, monitor);
            workspace().save(true, monitor);
        } catch (CoreException e) {
            // A failed move is reported under the old name, the only one the caller knows it by.
            status.addStatus(ProjectOperationStatus.ERROR_PROJECT_OPERATION(oldName, e.getMessage()));
        }
    }

    /**
     * Clears all three places that remember a project name, so the next use of that name starts
     * fresh.
     */
    private static void forget(String name) {
        LockManager.release(name);
        PROJECTS.remove(name);
        INITIALIZED.remove(name);
    }

    /**
     * The project of the workspace project: a ConfigurationProject when it holds
     * project.properties.
     */
    public static synchronized TresosProject getTresosProject(IProject project) {
        // No wrapper is made without a folder on disk in which to look for project.properties.
        if (project == null || project.getLocation() == null) {
            return null;
        }
        // The file is checked on every call, so adding or removing project.properties switches the
        // wrapper kind on the next call.
        boolean configuration = new File(project.getLocation().toFile(), ConfigurationProject.PROPERTIES_FILE).isFile();
        TresosProject known = PROJECTS.get(project.getName());
        // A new wrapper is made when none is cached, when the cached one holds a different
        // IProject of the same name, or when its kind no longer fits; e.g. a cached TresosProject
        // whose folder now holds project.properties becomes a ConfigurationProject.
        if (known == null || !known.getProject().equals(project) || (known instanceof ConfigurationProject) != configuration) {
            known = configuration ? new ConfigurationProject(project) : new TresosProject(project);
            PROJECTS.put(project.getName(), known);
        }
        return known;
    }

    /**
     * The configuration project, or null when the project holds no project.properties.
     */
    public static ConfigurationProject getConfigurationProject(IProject project) {
        TresosProject found = getTresosProject(project);
        // Both a null result and a plain TresosProject give null.
        return found instanceof ConfigurationProject ? (ConfigurationProject) found : null;
    }

    public static ConfigurationProject getConfigurationProject(String name) {
        return getConfigurationProject(workspace().getRoot().getProject(name));
    }

    /**
     * The configuration projects among the prepared ones.
     */
    public static synchronized ConfigurationProject[] getConfigurationProjects() {
        List<ConfigurationProject> result = new ArrayList<ConfigurationProject>();
        // Names whose project holds no project.properties are skipped without a status entry.
        for (String name : INITIALIZED) {
            ConfigurationProject project = getConfigurationProject(name);
            if (project != null) {
                result.add(project);
            }
        }
        return result.toArray(new ConfigurationProject[result.size()]);
    }

    /**
     * Reads project.properties and the module configurations, and locks the project.
     */
    public static synchronized void loadProject(ConfigurationProject project, IProgressMonitor monitor, OperationStatus status) {
        // A closed project is refused before any lock is taken.
        if (!project.isOpen()) {
            status.addStatus(ProjectOperationStatus.ERROR_PROJECT_CLOSED(project.getName()));
            return;
        }
        // A fresh status, so isOk below reflects only this project's lock and not errors already
        // in the caller's status.
        OperationStatus s = OperationStatus.getOkStatus();
        LockManager.lock(project.getName(), s);
        // The project is not read when the lock failed, e.g. because another process holds it.
        if (s.isOk()) {
            project.load(s);
        }
        // Lock and load messages are handed to the caller's status in one step.
        status.moveSubStati(s);
    }

    /**
     * Loads the configuration project of an open workspace project; others are left alone.
     */
    public static void loadProject(IProject project, IProgressMonitor monitor, OperationStatus status) {
        ConfigurationProject configurationProject = getConfigurationProject(project);
        // The isLoaded check prevents a second load; plain and closed projects are skipped without
        // a status entry.
        if (configurationProject != null && configurationProject.isOpen() && !configurationProject.isLoaded()) {
            loadProject(configurationProject, monitor, status);
        }
    }

    /**
     * Writes project.properties and the values files of a loaded project.
     */
    public static synchronized void saveProject(ConfigurationProject project, IProgressMonitor monitor, OperationStatus status) {
        if (!project.isLoaded()) {
            status.addStatus(ProjectOperationStatus.ERROR_PROJECT_OPERATION(project.getName(), "not loaded"));
            return;
        }
        // Save errors go into the status, and the refresh runs even after them.
        project.save(status);
        try {
            // Refreshing the whole tree makes the workspace see the files written straight to
            // disk.
            project.getProject().refreshLocal(IResource.DEPTH_INFINITE, monitor);
        } catch (CoreException e) {
            status.addStatus(ProjectOperationStatus.ERROR_PROJECT_OPERATION(project.getName(), e.getMessage()));
        }
    }

    public static void saveProject(ConfigurationProject project, OperationStatus status) {
        // Runs without progress reporting.
        saveProject(project, null, status);
    }

    /**
     * Unloads the projects and releases their locks.
     */
    public static synchronized void shutdown(OperationStatus status) {
        // Only configuration projects carry loaded state that needs unloading.
        for (TresosProject project : PROJECTS.values()) {
            if (project instanceof ConfigurationProject) {
                ((ConfigurationProject) project).unload();
            }
        }
        // After this, a command must call init again before getConfigurationProjects returns
        // anything.
        PROJECTS.clear();
        INITIALIZED.clear();
        LockManager.close(status);
    }
}
