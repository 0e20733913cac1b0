/*
 * Factory methods for statuses about workspace projects: name checks, lookup, open and lock state,
 * import, file access, support packages and module upgrades. Each call builds a new status with a
 * MessageFormat message. The three upgrade messages MODULE_UPGRADE_NO_MATCH, MODULE_UPGRADED and
 * MODULE_UPGRADE_OTHER_TYPE are INFO; all others are ERROR.
 */
package lorlara.tresos.launcher2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;

import java.text.MessageFormat;

/**
 * Statuses of the projects.
 */
public class ProjectOperationStatus extends OperationStatus {

    /**
     * Protected, so statuses come from the static factories or from subclasses.
     */
    protected ProjectOperationStatus(int severity, String message) {
        super(severity, message);
    }

    public static ProjectOperationStatus PROJECTNAME_INVALID_CHARACTERS(String name) {
        // The name is not parsed as a pattern, so a brace or apostrophe in it prints unchanged,
        // e.g. it's gives: The project name 'it's' holds invalid characters.
        return new ProjectOperationStatus(ERROR, MessageFormat.format("The project name ''{0}'' holds invalid characters", name));
    }

    public static ProjectOperationStatus IPROJECT_HAS_NO_CONFIG_PROJECT(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'' is no configuration project", name));
    }

    public static ProjectOperationStatus LOAD_WITH_ERRORS(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'' was loaded with errors", name));
    }

    public static ProjectOperationStatus MODULE_UPGRADE_NO_MATCH() {
        // Plain text with no MessageFormat, so an apostrophe here would print as written.
        return new ProjectOperationStatus(INFO, "No module configuration matches: nothing was upgraded");
    }

    public static ProjectOperationStatus ERROR_DURING_SUPPORT_PACKAGE_CREATION(String reason) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("The support package could not be created: {0}", reason));
    }

    public static ProjectOperationStatus UNKNOWN_PROJECT(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'' is not in the workspace", name));
    }

    public static ProjectOperationStatus ERROR_PROJECT_CLOSED(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'' is closed", name));
    }

    public static ProjectOperationStatus PROJECT_DESCRIPTION_MISSING(String folder) {
        // Only the apostrophes around {0} are doubled; the parentheses are plain text, e.g. folder
        // /tmp/x gives: The folder '/tmp/x' holds no project (.project).
        return new ProjectOperationStatus(ERROR, MessageFormat.format("The folder ''{0}'' holds no project (.project)", folder));
    }

    public static ProjectOperationStatus ERROR_PROJECT_EXISTS(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("A project or folder ''{0}'' is already in the workspace", name));
    }

    public static ProjectOperationStatus ERROR_PROJECT_OPERATION(String name, String reason) {
        // Generic form in which reason carries the detail, e.g. name P and reason closed gives:
        // Project 'P': closed.
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'': {1}", name, reason));
    }

    public static ProjectOperationStatus ERROR_READING_FILE(String file, String reason) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("File ''{0}'' cannot be read: {1}", file, reason));
    }

    public static ProjectOperationStatus ERROR_WRITING_FILE(String file, String reason) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("File ''{0}'' cannot be written: {1}", file, reason));
    }

    public static ProjectOperationStatus ERROR_PROJECT_LOCKED(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'' is locked by another program", name));
    }

    public static ProjectOperationStatus UNKNOWN_MODULE(String configuration, String moduleId) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Module configuration ''{0}'': no module ''{1}'' is installed", configuration, moduleId));
    }

    public static ProjectOperationStatus MODULE_UPGRADED(String configuration, String from, String to) {
        // The from and to values print in that order, as the module before and after the move.
        return new ProjectOperationStatus(INFO, MessageFormat.format("Module configuration ''{0}'' moved from module ''{1}'' to ''{2}''", configuration, from, to));
    }

    public static ProjectOperationStatus MODULE_UPGRADE_OTHER_TYPE(String configuration, String targetId) {
        return new ProjectOperationStatus(INFO, MessageFormat.format("Module configuration ''{0}'': module ''{1}'' is of another type", configuration, targetId));
    }
}
