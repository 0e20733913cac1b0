package lorlara.tresos.launcher2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;

import java.text.MessageFormat;

/**
 * Statuses of the code generators.
 */
public class CodeGeneratorOperationStatus extends OperationStatus {

    protected CodeGeneratorOperationStatus(int severity, String message) {
        super(severity, message);
    }

    public static CodeGeneratorOperationStatus LIST_MODES_PROJECT(String project, String modes) {
        return new CodeGeneratorOperationStatus(INFO, MessageFormat.format("Modes of project ''{0}'':{1}", project, modes));
    }
}
