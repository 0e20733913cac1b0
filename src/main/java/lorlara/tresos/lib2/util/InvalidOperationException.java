package lorlara.tresos.lib2.util;

/**
 * An operation that cannot be carried out; its status tells why.
 */
public class InvalidOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    private final OperationStatus status;

    public InvalidOperationException(OperationStatus status) {
        super(status.getMessage());
        this.status = status;
    }

    public OperationStatus getStatus() {
        return status;
    }
}
