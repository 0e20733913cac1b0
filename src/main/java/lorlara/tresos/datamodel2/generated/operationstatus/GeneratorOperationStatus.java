/*
 * Factory methods that build the error statuses of the crypto generator command, each message
 * formatted by MessageFormat from its arguments. Every method here yields severity ERROR.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;

import java.text.MessageFormat;

/**
 * Statuses of the generator commands.
 */
public class GeneratorOperationStatus extends OperationStatus {

    /**
     * Protected, so these statuses come from the factories or from subclasses.
     */
    protected GeneratorOperationStatus(int severity, String message) {
        super(severity, message);
    }

    public static GeneratorOperationStatus CRYPTO_UNKNOWN_OPTION(String option) {
        // MessageFormat reads a doubled apostrophe as one literal quote, so ''{0}'' prints the
        // value in single quotes, e.g. option -k gives: crypto: unknown option '-k'.
        return new GeneratorOperationStatus(ERROR, MessageFormat.format("crypto: unknown option ''{0}''", option));
    }

    public static GeneratorOperationStatus CRYPTO_MISSING_OPTION(String option) {
        return new GeneratorOperationStatus(ERROR, MessageFormat.format("crypto: option ''{0}'' is missing or empty", option));
    }

    public static GeneratorOperationStatus CRYPTO_WRONG_NUMBER_OF_ARGUMENTS(String args) {
        // The arguments are trimmed before formatting, e.g. " a b " gives: got 'a b'; args must
        // not be null.
        return new GeneratorOperationStatus(ERROR, MessageFormat.format("crypto: exactly one root folder expected, got ''{0}''", args.trim()));
    }

    public static GeneratorOperationStatus CRYPTO_ERROR_KEYSTORE(String keystore, String reason) {
        return new GeneratorOperationStatus(ERROR, MessageFormat.format("crypto: keystore ''{0}'' cannot be used: {1}", keystore, reason));
    }

    public static GeneratorOperationStatus CRYPTO_UNKNOWN_KEY(String alias) {
        return new GeneratorOperationStatus(ERROR, MessageFormat.format("crypto: the keystore holds no usable key ''{0}''", alias));
    }

    public static GeneratorOperationStatus CRYPTO_ERROR_ALGORITHM(String algorithm, String reason) {
        return new GeneratorOperationStatus(ERROR, MessageFormat.format("crypto: algorithm ''{0}'' cannot be used: {1}", algorithm, reason));
    }

    public static GeneratorOperationStatus CRYPTO_ERROR_FILE(String file, String reason) {
        return new GeneratorOperationStatus(ERROR, MessageFormat.format("crypto: file ''{0}'' failed: {1}", file, reason));
    }
}
