package lorlara.tresos.lib2.platform;

/**
 * A failure of the platform framework that a command reports instead of crashing.
 */
public class FrameworkException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FrameworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
