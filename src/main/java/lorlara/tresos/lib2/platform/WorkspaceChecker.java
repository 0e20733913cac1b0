package lorlara.tresos.lib2.platform;

import java.io.IOException;

import org.eclipse.core.runtime.Platform;

/**
 * The lock of the workspace that the GUI holds while it runs.
 */
public final class WorkspaceChecker {

    private static boolean locked;

    private WorkspaceChecker() {
    }

    /**
     * Locks the workspace, or answers that this program holds it already; false when another
     * program holds it.
     */
    public static synchronized boolean lockWorkspace() {
        try {
            locked = locked || Platform.getInstanceLocation().lock();
        } catch (IOException e) {
            return false;
        }
        return locked;
    }

    /**
     * Whether this program holds the workspace.
     */
    public static synchronized boolean isWorkspaceLocked() {
        return locked;
    }

    public static synchronized void unlockWorkspace() {
        if (locked) {
            Platform.getInstanceLocation().release();
            locked = false;
        }
    }
}
