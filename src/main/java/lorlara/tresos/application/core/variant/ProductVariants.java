package lorlara.tresos.application.core.variant;


/**
 * Skeleton: replaced by its owning issue.
 */
public class ProductVariants {
    public static ProductVariants getInstance() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getVersionAndQualifier() {
        throw new UnsupportedOperationException("not yet implemented");
    }

    public String getName() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
