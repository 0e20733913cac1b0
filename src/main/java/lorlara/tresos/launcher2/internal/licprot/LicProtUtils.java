package lorlara.tresos.launcher2.internal.licprot;

import lorlara.tresos.licenseserver.LicenseServer;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * The licence check of the commands.
 */
public final class LicProtUtils {

    private LicProtUtils() {
    }

    /**
     * Asks the licence server for the feature; true only when it grants it.
     */
    public static boolean isLicensed(Feature feature, OperationStatus status) {
        return LicenseServer.getInstance().checkout(feature.name());
    }
}
