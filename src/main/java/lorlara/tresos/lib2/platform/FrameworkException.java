package lorlara.tresos.lib2.platform;


/**
 * Skeleton: replaced by its owning issue.
 */
public class FrameworkException extends RuntimeException {
}
