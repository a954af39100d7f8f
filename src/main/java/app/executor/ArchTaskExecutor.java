/*
 * Provides a lazily created process-wide executor that posts runnables to the Android main thread,
 * next to a static task pool created when the class loads.
 */
package app.executor;

import android.os.Looper;

import base.BaseExecutor;
import tasks.TaskExecutor;

public final class ArchTaskExecutor extends BaseExecutor {
    public static final TaskExecutor ioPool;
    public static volatile ArchTaskExecutor instance;

    static {
        ioPool = new TaskExecutor(1);
    }

    public MainHolder mainHolder;

    /**
     * Double-checked locking: the volatile instance is published only after its holder is set, so
     * other threads never see an executor without a holder.
     */
    public static ArchTaskExecutor getInstance() {
        if (instance != null) return instance;
        synchronized (ArchTaskExecutor.class) {
            if (instance != null) return instance;
            ArchTaskExecutor archTaskExecutor = new ArchTaskExecutor();
            archTaskExecutor.mainHolder = new MainHolder();
            instance = archTaskExecutor;
        }
        return instance;
    }

    /**
     * Concurrent first calls build the main-looper handler only once, because it is checked again
     * under the holder's lock; later calls skip the lock entirely.
     */
    public final void postToMain(Runnable task) {
        MainHolder holder = mainHolder;
        // Create the main-thread handler lazily, once
        if (holder.mainHandler == null) {
            synchronized (holder.lock) {
                if (holder.mainHandler == null) {
                    holder.mainHandler = MainHolder.createHandler(Looper.getMainLooper());
                }
            }
        }
        // The task runs later on the main thread, queued behind earlier posts; this method does
        // not wait for it.
        holder.mainHandler.post(task);
    }
}
