package lorlara.tresos.application.core.commandline;

import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

/**
 * A handler of one or more commands of the command line, registered in plugin.xml.
 */
public interface ICommandLineArgHandler {

    /**
     * Runs the command with the arguments that follow it; answers the exit code.
     */
    int process(String command, List<String> args, OperationStatus status);

    CommandLineOptions getCommandLineOptions(String command, String[] args);

    String getShortDescription(String command);

    String getDetailedHelp(String command, String[] args);

    List<String> getSubModes(String command);

    String getShortDescriptionForSubMode(String command, String subMode);

    String getDetailedHelpForSubMode(String command, String subMode);
}
