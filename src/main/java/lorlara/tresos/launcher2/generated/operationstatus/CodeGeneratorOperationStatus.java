/*
 * Factory methods for statuses of code generation, verification and mode listing, each message
 * formatted with MessageFormat from the arguments. Listing modes and reporting generated files
 * give INFO statuses; the other three give ERROR.
 */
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
        // No space follows the colon, so the modes text must bring its own separator.
        return new CodeGeneratorOperationStatus(INFO, MessageFormat.format("Modes of project ''{0}'':{1}", project, modes));
    }

    public static CodeGeneratorOperationStatus UNKNOWN_MODE(String project, String mode) {
        return new CodeGeneratorOperationStatus(ERROR, MessageFormat.format("Project ''{0}'': no enabled module offers mode ''{1}''", project, mode));
    }

    public static CodeGeneratorOperationStatus VERIFY_MISSING_VALUE(String configuration, String template, String parameter) {
        return new CodeGeneratorOperationStatus(ERROR, MessageFormat.format("Module configuration ''{0}'': template ''{1}'' needs a value of ''{2}''", configuration, template, parameter));
    }

    public static CodeGeneratorOperationStatus ERROR_GENERATING(String file, String reason) {
        return new CodeGeneratorOperationStatus(ERROR, MessageFormat.format("''{0}'' could not be generated: {1}", file, reason));
    }

    public static CodeGeneratorOperationStatus GENERATED_FILES(String configuration, int count, String folder) {
        // MessageFormat formats the int count with locale grouping, e.g. 1234 prints as 1,234 in
        // an English locale.
        return new CodeGeneratorOperationStatus(INFO, MessageFormat.format("Module configuration ''{0}'': {1} file(s) generated into ''{2}''", configuration, count, folder));
    }
}
