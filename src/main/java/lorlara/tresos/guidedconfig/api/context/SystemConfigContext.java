/*
 * Eagerly created singleton storing the project passed to updateContext; each call replaces the
 * previous value, and null clears it.
 */
package lorlara.tresos.guidedconfig.api.context;

import lorlara.tresos.launcher2.project.TresosProject;

/**
 * Holds the project that the current command works on.
 */
public final class SystemConfigContext {

    private static final SystemConfigContext INSTANCE = new SystemConfigContext();

    private TresosProject project;

    private SystemConfigContext() {
    }

    public static SystemConfigContext getInstance() {
        return INSTANCE;
    }

    public void updateContext(TresosProject project) {
        this.project = project;
    }
}
