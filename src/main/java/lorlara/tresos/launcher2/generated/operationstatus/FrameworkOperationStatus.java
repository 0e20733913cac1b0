/*
 * Factory methods for statuses of the command framework: command lookup, handler creation,
 * importer runs and project saving. All are ERROR except the WARNING for an unsaved project.
 */
package lorlara.tresos.launcher2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;

import java.text.MessageFormat;

/**
 * Statuses of the command line framework.
 */
public class FrameworkOperationStatus extends OperationStatus {

    protected FrameworkOperationStatus(int severity, String message) {
        super(severity, message);
    }

    public static FrameworkOperationStatus UNKNOWN_COMMAND(String command) {
        // The doubled apostrophes print single quotes, e.g. command foo gives: Unknown command
        // 'foo'. Run 'help' for the list of commands.
        return new FrameworkOperationStatus(ERROR, MessageFormat.format("Unknown command ''{0}''. Run ''help'' for the list of commands.", command));
    }

    public static FrameworkOperationStatus ERROR_CREATING_HANDLER(String command, String reason) {
        // In CommandlineManager reason is the message of the CoreException, which may be null;
        // MessageFormat then prints the word null.
        return new FrameworkOperationStatus(ERROR, MessageFormat.format("The handler of command ''{0}'' could not be created: {1}", command, reason));
    }

    public static FrameworkOperationStatus UNKNOWN_IMPORTER(String importer) {
        return new FrameworkOperationStatus(ERROR, MessageFormat.format("Unknown importer ''{0}''", importer));
    }

    public static FrameworkOperationStatus BROKEN_CONFIGURATION(String importer, String messages) {
        // The messages start on a new line after the colon, so a multi-line list keeps its own
        // layout.
        return new FrameworkOperationStatus(ERROR, MessageFormat.format("The configuration of importer ''{0}'' is broken:\n{1}", importer, messages));
    }

    public static FrameworkOperationStatus MESSAGE_IMPORT_STOPPED(String project, String importer) {
        return new FrameworkOperationStatus(ERROR, MessageFormat.format("Project ''{0}'': stopped at importer ''{1}''", project, importer));
    }

    public static FrameworkOperationStatus MESSAGE_IMPORT_STOPPED_CONFIGURATION_BROKEN(String project) {
        return new FrameworkOperationStatus(ERROR, MessageFormat.format("Project ''{0}'': nothing was run, an importer configuration is broken", project));
    }

    public static FrameworkOperationStatus MESSAGE_PROJECT_NOT_SAVED(String project) {
        return new FrameworkOperationStatus(WARNING, MessageFormat.format("Project ''{0}'' was not saved", project));
    }
}
