/*
 * Creates threads for executors, naming them by kind with a per-factory counter, so each factory
 * numbers its own threads from zero.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public AtomicInteger mCounter;

    /**
     * Both branches start the counter at 0, so kind only changes naming and daemon status in
     * newThread.
     */
    public NamedThreadFactory(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                mCounter = new AtomicInteger(0);
                break;
            default:
                mCounter = new AtomicInteger(0);
                break;
        }
    }

    @Override
    public final Thread newThread(Runnable r) {
        // kind 0: disk I/O threads, otherwise daemon network threads
        switch (kind) {
            case 0:
                Thread t = new Thread(r);
                // getAndIncrement numbers the threads atomically, so the first is arch_disk_io_0
                // and the next arch_disk_io_1, even under concurrent creation.
                t.setName(String.format("arch_disk_io_%d", mCounter.getAndIncrement()));
                return t;
            default:
                Thread thread = new Thread(r, "NetThread" + mCounter.getAndIncrement());
                // Unlike the disk threads, these daemon threads do not keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
        }
    }
}
