package lorlara.tresos.application.core.plugin;

import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;

/**
 * The version and build number of the application, from the version of its bundle.
 */
public final class PlugInApplicationCore {

    private static final PlugInApplicationCore INSTANCE = new PlugInApplicationCore();

    private PlugInApplicationCore() {
    }

    public static PlugInApplicationCore getDefault() {
        return INSTANCE;
    }

    private static Version version() {
        return FrameworkUtil.getBundle(PlugInApplicationCore.class).getVersion();
    }

    /**
     * The qualifier of the bundle version, "dev" without one.
     */
    public String getBuildNr() {
        String qualifier = version().getQualifier();
        return qualifier.isEmpty() ? "dev" : qualifier;
    }

    /**
     * The version and the build number, e.g. "1.0.0 (build dev)".
     */
    public String getVersion() {
        Version version = version();
        return version.getMajor() + "." + version.getMinor() + "." + version.getMicro() + " (build " + getBuildNr() + ")";
    }
}
