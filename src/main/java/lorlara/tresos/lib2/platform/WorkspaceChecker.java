package lorlara.tresos.lib2.platform;

import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * The lock of the workspace that the GUI holds while it runs.
 */
public final class WorkspaceChecker {

    private WorkspaceChecker() {
    }

    /**
     * Locks the workspace; false when another program holds it.
     */
    public static boolean lockWorkspace() {
        Location location = Platform.getInstanceLocation();
        try {
            return location.isLocked() || location.lock();
        } catch (IOException e) {
            return false;
        }
    }

    public static void unlockWorkspace() {
        Location location = Platform.getInstanceLocation();
        if (location != null) {
            location.release();
        }
    }
}
