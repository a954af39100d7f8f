package app.timeout;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Waits on a latch; if it is not counted down before the timeout, or the wait is
// interrupted, the listener is notified. The listener is only weakly referenced.
public final class TimeoutWatchdog extends Thread {

    public final WeakReference listenerRef;
    public final long timeoutMillis;
    public final CountDownLatch latch;
    public volatile boolean fired;

    /**
     * Starts the thread at once, so the timeout runs from construction; count the latch down
     * within timeoutMillis to keep the listener from being called.
     */
    public TimeoutWatchdog(TimeoutListener listener, long timeoutMillis) {
        this.listenerRef = new WeakReference(listener);
        this.timeoutMillis = timeoutMillis;
        this.latch = new CountDownLatch(1);
        this.fired = false;
        start();
    }

    @Override
    public void run() {
        try {
            boolean completed = latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            if (!completed) {
                TimeoutListener listener = (TimeoutListener) listenerRef.get();
                if (listener != null) {
                    listener.onTimeout();
                    // fired is set only after onTimeout returns, and stays false when the listener
                    // was already collected.
                    fired = true;
                }
            }
        } catch (InterruptedException e) {
            TimeoutListener listener = (TimeoutListener) listenerRef.get();
            if (listener != null) {
                listener.onTimeout();
                fired = true;
            }
        }
    }
}
