/*
 * Gives command handlers defaults: a handler that does not override the sub-mode methods reports
 * no sub-modes, and info text goes to standard output.
 */
package lorlara.tresos.application.core.commandline;

import lorlara.tresos.lib2.platform.AbstractExecutableExtension;

import java.util.List;

/**
 * Base of the command handlers: a command without sub-modes, and output to stdout.
 */
public abstract class AbstractCommandLineArgHandler extends AbstractExecutableExtension implements ICommandLineArgHandler {

    /**
     * A null answer makes CommandlineManager's help list no sub-modes for the command and send all
     * help arguments to getDetailedHelp.
     */
    @Override
    public List<String> getSubModes(String command) {
        return null;
    }

    @Override
    public String getShortDescriptionForSubMode(String command, String subMode) {
        return null;
    }

    @Override
    public String getDetailedHelpForSubMode(String command, String subMode) {
        return null;
    }

    /**
     * Prints one line per call, with println adding the line break.
     */
    protected void doInfoOutput(String text) {
        System.out.println(text);
    }
}
