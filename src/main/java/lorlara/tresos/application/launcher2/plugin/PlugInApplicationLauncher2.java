/*
 * Bundle activator that keeps the running instance in a static field between start and stop, and
 * gives log4j a console setup when no root appender exists yet. PLUGIN_ID prefixes the
 * command-handler extension point.
 */
package lorlara.tresos.application.launcher2.plugin;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the launcher bundle.
 */
public class PlugInApplicationLauncher2 extends Plugin {

    public static final String PLUGIN_ID = "lorlara.tresos.application.launcher2";

    private static PlugInApplicationLauncher2 plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        // log4j messages of the launcher go to the console
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Answers null before start and after stop.
     */
    public static PlugInApplicationLauncher2 getDefault() {
        return plugin;
    }
}
