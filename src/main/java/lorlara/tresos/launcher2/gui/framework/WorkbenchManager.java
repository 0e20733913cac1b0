package lorlara.tresos.launcher2.gui.framework;

import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.platform.WorkspaceChecker;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * The steps of the workbench's life: platform start and end, GUI start, close and end.
 */
public enum WorkbenchManager {
    INSTANCE;

    /**
     * Locks the workspace and tells where the GUI runs: the workspace and the installation. A
     * workspace that another program holds is left untouched.
     */
    public void handleInitPlatform() {
        if (WorkspaceChecker.lockWorkspace()) {
            new CommandlineManager().printWorkspaceInfo();
        }
    }

    /**
     * Releases the projects and saves the workspace that this program holds.
     */
    public void handleShutdownPlatform() {
        if (!WorkspaceChecker.isWorkspaceLocked()) {
            return;
        }
        OperationStatus status = OperationStatus.getOkStatus();
        ProjectManager.shutdown(status);
        try {
            ResourcesPlugin.getWorkspace().save(true, null);
        } catch (CoreException | IllegalStateException e) {
            ErrorLog.INSTANCE.log(e);
        }
    }

    /**
     * Connects the GUI to the projects: projects that enter the workspace are prepared for
     * use.
     */
    public void handleInitGUI() {
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // a lambda, so that loading this class does not load (and start) the resources bundle
        // before handleInitPlatform has locked the workspace
        final IResourceChangeListener projectsListener = event -> ProjectManager.init(OperationStatus.getOkStatus());
        workspace.addResourceChangeListener(projectsListener, IResourceChangeEvent.POST_CHANGE);
        GUIConnector.connect(() -> workspace.removeResourceChangeListener(projectsListener));
    }

    /**
     * Closing is confirmed when no background work is running, else the user is asked.
     */
    public boolean handleConfirmClose() {
        if (!WorkerThread.isBusy()) {
            return true;
        }
        return MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Close",
                "Background work is still running. Close anyway?");
    }

    /**
     * With disconnect the program's connections to the GUI are removed.
     */
    public void handleShutdownGUI(boolean disconnect) {
        if (disconnect) {
            GUIConnector.disconnectGUI();
        }
    }
}
