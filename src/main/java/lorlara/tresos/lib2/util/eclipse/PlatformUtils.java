package lorlara.tresos.lib2.util.eclipse;

import lorlara.tresos.lib2.platform.ResourceUtils;

import java.io.File;

/**
 * Helpers on the running platform.
 */
public final class PlatformUtils {

    private PlatformUtils() {
    }

    /**
     * The folder of the name in the installation, whether it exists or not; null without an
     * installation location.
     */
    public static File getInstallationSubDirectory(String name) {
        String installation = ResourceUtils.getInstallationLocation();
        return installation == null ? null : new File(installation, name);
    }
}
