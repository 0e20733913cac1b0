package lorlara.tresos.lib2.util.swt;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Runs code in the user interface thread.
 */
public final class UI {

    private UI() {
    }

    /**
     * Runs the code later in the thread of the workbench display.
     */
    public static void runAsync(IR runnable) {
        Display display = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
        if (!display.isDisposed()) {
            display.asyncExec(runnable::r);
        }
    }
}
