/*
 * Sends results to the log of the launcher plug-in. An OperationStatus tree becomes an IStatus
 * tree, and a throwable becomes one ERROR status that carries it as its exception. The single enum
 * constant is the only instance.
 */
package lorlara.tresos.lib2.errorlog;

import lorlara.tresos.application.launcher2.plugin.PlugInApplicationLauncher2;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes statuses and exceptions into the platform log of this bundle.
 */
public enum ErrorLog {
    INSTANCE;

    public void log(OperationStatus status) {
        PlugInApplicationLauncher2.getDefault().getLog().log(toStatus(status));
    }

    public void log(Throwable throwable) {
        // String.valueOf turns a null exception message into the text "null" instead of passing
        // null on.
        PlugInApplicationLauncher2.getDefault().getLog().log(
                new Status(IStatus.ERROR, PlugInApplicationLauncher2.PLUGIN_ID, String.valueOf(throwable.getMessage()), throwable));
    }

    /**
     * The severities of OperationStatus have the values of IStatus.
     */
    private static IStatus toStatus(OperationStatus status) {
        // A null message becomes an empty string, so every status carries a non-null message.
        String message = status.getMessage() == null ? "" : status.getMessage();
        if (status.getSubStati().isEmpty()) {
            return new Status(status.getSeverity(), PlugInApplicationLauncher2.PLUGIN_ID, message);
        }
        // A status with sub stati becomes a MultiStatus with code 0, and its children are
        // converted recursively, so the tree keeps its shape; a MultiStatus takes its severity
        // from the children added to it.
        MultiStatus result = new MultiStatus(PlugInApplicationLauncher2.PLUGIN_ID, 0, message);
        for (OperationStatus sub : status.getSubStati()) {
            result.add(toStatus(sub));
        }
        return result;
    }
}
