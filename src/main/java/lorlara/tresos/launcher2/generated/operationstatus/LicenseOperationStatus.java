/*
 * Builds a new ERROR status on each call to NO_LICENSE, with fixed text that takes no arguments.
 */
package lorlara.tresos.launcher2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Statuses of the licence check.
 */
public class LicenseOperationStatus extends OperationStatus {

    protected LicenseOperationStatus(int severity, String message) {
        super(severity, message);
    }

    public static LicenseOperationStatus NO_LICENSE() {
        return new LicenseOperationStatus(ERROR, "No licence for this command: the licence server refused the feature");
    }
}
