package no.obdato.realtimeframework;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a RuntimeComponent on a thread of its own, as GpsThread does, and records what its
 * handlers report.
 */
public class Runtime {
    public final RuntimeComponent runtime = new RuntimeComponent();
    public final List events = new ArrayList();
    private Thread _thread;

    public void start() {
        // runtime.run() blocks until stop() is called.
        _thread = new Thread(new java.lang.Runnable() {
            public void run() {
                runtime.run();
            }
        });
        _thread.start();
    }

    /**
     * Wakes any await() waiting on this object.
     */
    public synchronized void event(String event) {
        events.add(event);
        notifyAll();
    }

    /** Waits until the events include the given one; returns all events so far. */
    public List await(String event, long millis) throws InterruptedException {
        return await(Arrays.asList(event), millis);
    }

    /** Waits until the events include the given ones; returns all events so far. */
    public synchronized List await(List expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!events.containsAll(expected) && System.currentTimeMillis() < end) {
            // The loop covers early wake-ups. Math.max keeps the argument at 1 or more, since
            // wait(0) would wait with no limit.
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        // A copy, so later events do not change the list the caller holds.
        return new ArrayList(events);
    }

    /** Stops the runtime, which disposes its components; fails if that does not end. */
    public void stop() throws InterruptedException {
        runtime.stop();
        // Waits at most 5 s, so a runtime that never ends fails the test instead of hanging it.
        _thread.join(5000);
        if (_thread.isAlive()) {
            throw new AssertionError("The runtime did not stop: " + events);
        }
    }
}
