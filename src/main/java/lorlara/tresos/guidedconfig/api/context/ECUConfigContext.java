package lorlara.tresos.guidedconfig.api.context;

import lorlara.tresos.launcher2.project.ConfigurationProject;

/**
 * Holds the configuration project that the current command works on.
 */
public final class ECUConfigContext {

    private static final ECUConfigContext INSTANCE = new ECUConfigContext();

    private ConfigurationProject project;

    private ECUConfigContext() {
    }

    public static ECUConfigContext getInstance() {
        return INSTANCE;
    }

    /**
     * With active false the context is left empty.
     */
    public void updateContext(boolean active, ConfigurationProject project) {
        this.project = active ? project : null;
    }
}
