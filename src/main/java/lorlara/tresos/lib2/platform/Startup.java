package lorlara.tresos.lib2.platform;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Starts the workbench.
 */
public enum Startup {
    INSTANCE;

    /**
     * Locks the workspace, runs the workbench until it closes and answers its return code; a
     * restart (File > Switch Workspace) answers the relaunch code, on which bin/launcher2.sh starts
     * again on the folder that the exit data names.
     */
    public int launchGUI(String[] args, WorkbenchAdvisor advisor, Display display) {
        if (!WorkspaceChecker.lockWorkspace()) {
            System.err.println("The workspace is in use by another program.");
            return 1;
        }
        int code = PlatformUI.createAndRunWorkbench(display, advisor);
        return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RELAUNCH : code;
    }
}
