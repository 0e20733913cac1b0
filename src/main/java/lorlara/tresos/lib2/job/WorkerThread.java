package lorlara.tresos.lib2.job;

import lorlara.tresos.application.launcher2.plugin.PlugInApplicationLauncher2;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runs operations in the background as Eclipse jobs.
 */
public final class WorkerThread {

    /**
     * The family of the jobs scheduled here.
     */
    public static final Object FAMILY = WorkerThread.class;

    private WorkerThread() {
    }

    /**
     * Schedules the operation as a job that holds the workspace for writing while it runs.
     */
    public static Job scheduleAsyncWriter(String name, final IRunnableWithProgress operation) {
        Job job = new Job(name) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                try {
                    operation.run(monitor);
                    return Status.OK_STATUS;
                } catch (InvocationTargetException e) {
                    return new Status(IStatus.ERROR, PlugInApplicationLauncher2.PLUGIN_ID, getName(), e.getCause());
                } catch (InterruptedException e) {
                    return Status.CANCEL_STATUS;
                }
            }

            @Override
            public boolean belongsTo(Object family) {
                return FAMILY == family;
            }
        };
        job.setRule(ResourcesPlugin.getWorkspace().getRoot());
        job.schedule();
        return job;
    }

    /**
     * True while a job scheduled here has not ended.
     */
    public static boolean isBusy() {
        return Job.getJobManager().find(FAMILY).length > 0;
    }
}
