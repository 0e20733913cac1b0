/*
 * Handles the command that starts the graphical workbench. process initializes the platform
 * through WorkbenchManager and obtains the SWT Display from createDisplay. It then passes the
 * arguments and a new TresosWorkbenchAdvisor to Startup.launchGUI, whose return value becomes the
 * exit code. The finally block shuts the platform down and unlocks the workspace whether the
 * launch returns or throws. The help methods return fixed text and no sub-modes, and option
 * parsing yields empty options.
 */
package lorlara.tresos.application.launcher2.handlers;

import lorlara.tresos.application.core.commandline.ICommandLineArgHandler;
import lorlara.tresos.application.launcher2.application.ApplicationTresosGUI;
import lorlara.tresos.application.launcher2.platform.TresosWorkbenchAdvisor;
import lorlara.tresos.launcher2.gui.framework.WorkbenchManager;
import lorlara.tresos.lib2.platform.AbstractExecutableExtension;
import lorlara.tresos.lib2.platform.Startup;
import lorlara.tresos.lib2.platform.WorkspaceChecker;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class GUICommandlineHandler extends AbstractExecutableExtension implements ICommandLineArgHandler {
    /**
     * Logs under the ApplicationTresosGUI class name, so these messages share that category.
     */
    private static final Logger s_logger = Logger.getLogger(ApplicationTresosGUI.class.getName());

    public GUICommandlineHandler() {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlara.tresos.application.core.commandline.ICommandLineArgHandler#getDetailedHelp(java.lang.String,java.lang.String[])
     */
    @Override
    public String getDetailedHelp(String command, String[] args) {
        return "Runs the tresos GUI";
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlara.tresos.application.core.commandline.ICommandLineArgHandler#getShortDescription(java.lang.String)
     */
    @Override
    public String getShortDescription(String cmd) {
        return "Runs the tresos GUI";
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlara.tresos.application.core.commandline.ICommandLineArgHandler#getSubModes(java.lang.String)
     */
    @Override
    public List<String> getSubModes(String command) {
        // null signals that this command has no sub-modes; the sub-mode help methods below
        // likewise return null.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlara.tresos.application.core.commandline.ICommandLineArgHandler#getShortDescriptionForSubMode(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public String getShortDescriptionForSubMode(String command, String handlersSubMode) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlara.tresos.application.core.commandline.ICommandLineArgHandler#getDetailedHelpForSubMode(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public String getDetailedHelpForSubMode(String command, String subMode) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlara.tresos.application.core.commandline.ICommandLineArgHandler#process(java.lang.String, java.util.List,
     *      lorlara.tresos.lib2.util.OperationStatus)
     */
    @Override
    public int process(String command, List<String> args, OperationStatus status) {
        s_logger.info("Starting framework...");
        // perform startup
        WorkbenchManager.INSTANCE.handleInitPlatform();
        // The display is obtained only after platform initialization; subclasses can override
        // createDisplay to supply another one.
        Display display = createDisplay();
        try {
            return Startup.INSTANCE.launchGUI(
                    args.toArray(new String[args.size()]), new TresosWorkbenchAdvisor(), display);
        } finally {
            // Runs even if launchGUI throws: it shuts the platform down, logs, and then releases
            // the workspace lock, in that order.
            WorkbenchManager.INSTANCE.handleShutdownPlatform();
            s_logger.info("Framework stopped.");
            WorkspaceChecker.unlockWorkspace();
        }
    }

    protected Display createDisplay() {
        return ApplicationTresosGUI.getDisplay();
    }

    /*
     * (non-Javadoc)
     *
     * @see lorlara.tresos.application.core.commandline.ICommandLineArgHandler#getCommandLineOptions(java.lang.String,
     * java.lang.String[])
     */
    @Override
    public CommandLineOptions getCommandLineOptions(String command, String[] args) {
        // Ignores the command and arguments and returns options built from an empty array; process
        // does not use them.
        return new CommandLineOptions(new String[0]);
    }

}
