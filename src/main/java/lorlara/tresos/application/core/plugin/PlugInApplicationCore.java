package lorlara.tresos.application.core.plugin;


/**
 * Skeleton: replaced by its owning issue.
 */
public class PlugInApplicationCore {
    public static PlugInApplicationCore getDefault() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getBuildNr() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getVersion() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
