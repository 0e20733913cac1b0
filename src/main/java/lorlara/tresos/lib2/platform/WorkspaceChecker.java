package lorlara.tresos.lib2.platform;


/**
 * Skeleton: replaced by its owning issue.
 */
public class WorkspaceChecker {
    public static void unlockWorkspace() {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
