package lorlara.tresos.application.core.variant;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;

/**
 * The variant of the product that runs: its "variant" property and the version of the bundle
 * that defines it.
 */
public final class ProductVariants {

    private static final ProductVariants INSTANCE = new ProductVariants();

    private ProductVariants() {
    }

    public static ProductVariants getInstance() {
        return INSTANCE;
    }

    /**
     * The variant's name, or null without a product.
     */
    public String getName() {
        IProduct product = Platform.getProduct();
        return product == null ? null : product.getProperty("variant");
    }

    /**
     * The version of the variant, or null without a product.
     */
    public String getVersionAndQualifier() {
        IProduct product = Platform.getProduct();
        return product == null || product.getDefiningBundle() == null ? null : product.getDefiningBundle().getVersion().toString();
    }
}
