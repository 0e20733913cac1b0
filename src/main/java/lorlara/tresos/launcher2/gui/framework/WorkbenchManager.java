package lorlara.tresos.launcher2.gui.framework;

import lorlara.tresos.application.core.commandline.CommandlineManager;
import lorlara.tresos.application.launcher2.platform.TresosPerspectiveFactory;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * The steps of the workbench's life: platform start and end, GUI start, close and end.
 */
public enum WorkbenchManager {
    INSTANCE;

    /**
     * Tells where the GUI runs: the workspace and the installation.
     */
    public void handleInitPlatform() {
        new CommandlineManager().printWorkspaceInfo();
    }

    /**
     * Releases the projects and saves the workspace.
     */
    public void handleShutdownPlatform() {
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
     * use; then shows the studio perspective in a window that has none.
     */
    public void handleInitGUI() {
        final IWorkspace workspace = ResourcesPlugin.getWorkspace();
        final IResourceChangeListener projectsListener = new IResourceChangeListener() {
            @Override
            public void resourceChanged(IResourceChangeEvent event) {
                OperationStatus status = OperationStatus.getOkStatus();
                ProjectManager.init(status);
            }
        };
        workspace.addResourceChangeListener(projectsListener, IResourceChangeEvent.POST_CHANGE);
        GUIConnector.connect(() -> workspace.removeResourceChangeListener(projectsListener));
        UI.runAsync(() -> {
            for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                if (window.getActivePage() == null || window.getActivePage().getPerspective() == null) {
                    try {
                        PlatformUI.getWorkbench().showPerspective(TresosPerspectiveFactory.ID, window);
                    } catch (WorkbenchException e) {
                        ErrorLog.INSTANCE.log(e);
                    }
                }
            }
        });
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
