package lorlara.tresos.lib2.job;


/**
 * Skeleton: replaced by its owning issue.
 */
public class WorkerThread {
    public static void scheduleAsyncWriter(String name, org.eclipse.jface.operation.IRunnableWithProgress operation) {
        throw new UnsupportedOperationException("not yet implemented");
    }

}
