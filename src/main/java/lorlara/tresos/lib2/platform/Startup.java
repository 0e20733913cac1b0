package lorlara.tresos.lib2.platform;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

/**
 * Starts the workbench.
 */
public enum Startup {
    INSTANCE;

    /**
     * Locks the workspace, runs the workbench until it closes and answers its return code.
     */
    public int launchGUI(String[] args, WorkbenchAdvisor advisor, Display display) {
        if (!WorkspaceChecker.lockWorkspace()) {
            System.err.println("The workspace is in use by another program.");
            return 1;
        }
        return PlatformUI.createAndRunWorkbench(display, advisor);
    }
}
