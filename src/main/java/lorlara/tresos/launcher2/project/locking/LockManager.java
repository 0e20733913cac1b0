/*
 * Holds a FileLock per project name on a file named after the project in the locks folder of the
 * plug-in's state location. ProjectManager takes the lock when it loads a project and releases it
 * on delete, rename and shutdown. A lock lasts as long as its channel is open, so releasing means
 * closing the channel. When another process holds the file, tryLock returns null, and that is
 * reported as ERROR_PROJECT_LOCKED.
 */
package lorlara.tresos.launcher2.project.locking;

import lorlara.tresos.application.launcher2.plugin.PlugInApplicationLauncher2;
import lorlara.tresos.launcher2.generated.operationstatus.ProjectOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The locks of the loaded projects: one locked file per project in the plug-in's state folder of
 * the workspace.
 */
public final class LockManager {

    /**
     * Locks in force, by project name; each lock's channel stays open while it is here.
     */
    private static final Map<String, FileLock> LOCKS = new HashMap<String, FileLock>();

    private LockManager() {
    }

    public static synchronized void lock(String projectName, OperationStatus status) {
        // Locking a name again from this process does nothing, so repeated loads keep the same
        // lock.
        if (LOCKS.containsKey(projectName)) {
            return;
        }
        File dir = PlugInApplicationLauncher2.getDefault().getStateLocation().append("locks").toFile();
        dir.mkdirs();
        FileChannel channel = null;
        try {
            // CREATE makes the lock file on first use; WRITE is needed because tryLock takes an
            // exclusive lock.
            channel = FileChannel.open(new File(dir, projectName + ".lock").toPath(), StandardOpenOption.CREATE,
                    StandardOpenOption.WRITE);
            // tryLock does not wait; it throws OverlappingFileLockException when this JVM already
            // holds the file through another channel.
            FileLock lock = channel.tryLock();
            if (lock != null) {
                LOCKS.put(projectName, lock);
                return;
            }
        } catch (IOException | OverlappingFileLockException e) {
            // reported below
        }
        // Each failure path closes the channel before reporting.
        closeQuietly(channel);
        status.addStatus(ProjectOperationStatus.ERROR_PROJECT_LOCKED(projectName));
    }

    public static synchronized void release(String projectName) {
        FileLock lock = LOCKS.remove(projectName);
        if (lock != null) {
            closeQuietly(lock.channel());
        }
    }

    /**
     * Releases every lock.
     */
    public static synchronized void close(OperationStatus status) {
        // The keys are copied because release removes entries from the map during the loop.
        for (String name : new ArrayList<String>(LOCKS.keySet())) {
            release(name);
        }
    }

    private static void closeQuietly(FileChannel channel) {
        try {
            if (channel != null) {
                channel.close();
            }
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
