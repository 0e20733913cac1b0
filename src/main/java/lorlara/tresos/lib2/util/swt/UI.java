package lorlara.tresos.lib2.util.swt;


/**
 * Skeleton: replaced by its owning issue.
 */
public class UI {
    public static void runAsync(IR runnable) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
