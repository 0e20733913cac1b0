package lorlara.tresos.launcher2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;

import java.text.MessageFormat;

/**
 * Statuses of the projects.
 */
public class ProjectOperationStatus extends OperationStatus {

    protected ProjectOperationStatus(int severity, String message) {
        super(severity, message);
    }

    public static ProjectOperationStatus PROJECTNAME_INVALID_CHARACTERS(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("The project name ''{0}'' holds invalid characters", name));
    }

    public static ProjectOperationStatus IPROJECT_HAS_NO_CONFIG_PROJECT(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'' is no configuration project", name));
    }

    public static ProjectOperationStatus LOAD_WITH_ERRORS(String name) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("Project ''{0}'' was loaded with errors", name));
    }

    public static ProjectOperationStatus MODULE_UPGRADE_NO_MATCH() {
        return new ProjectOperationStatus(INFO, "No module configuration matches: nothing was upgraded");
    }

    public static ProjectOperationStatus ERROR_DURING_SUPPORT_PACKAGE_CREATION(String reason) {
        return new ProjectOperationStatus(ERROR, MessageFormat.format("The support package could not be created: {0}", reason));
    }
}
