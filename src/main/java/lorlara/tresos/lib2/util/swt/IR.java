package lorlara.tresos.lib2.util.swt;


/**
 * Skeleton: replaced by its owning issue.
 */
public interface IR {
    void r();
}
