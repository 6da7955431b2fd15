/*
 * Checks the order in which RuntimeComponent fires its timeouts, and that a Component's run
 * returns once its children are done.
 */
package no.obdato.realtimeframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class RuntimeComponentTest {
    /**
     * Each event names the handler and the timeout's value, so the list shows which fired and in
     * what order.
     */
    private static TimeoutHandler handler(final Runtime r, final String name) {
        return new TimeoutHandler() {
            public void handleTimeout(Timeout timeout) {
                r.event(name + "/" + timeout.getTimeoutValue());
            }
        };
    }

    @Test
    public void timeoutsFireInOrderAndACancelledOneDoesNot() throws Exception {
        Runtime r = new Runtime();
        // Created out of order and all before start, so the expected list can only come from
        // ordering by delay.
        r.runtime.createTimeout(300, handler(r, "c"));
        r.runtime.createTimeout(100, handler(r, "a"));
        Timeout cancelled = r.runtime.createTimeout(200, handler(r, "b"));
        r.runtime.createTimeout(600, handler(r, "d"));
        r.runtime.cancelTimeout(cancelled);
        r.start();
        r.await("d/600", 3000);
        // Waits past the last expected event so a late or cancelled one would still be recorded.
        Thread.sleep(100);
        r.stop();
        assertEquals(Arrays.asList("a/100", "c/300", "d/600"), r.events);
    }

    @Test
    public void aComponentEndsItsRunWhenItsChildrenAreDone() throws Exception {
        final Component owner = new Component(null);
        new ConnectorComponent(owner, "socket://127.0.0.1:1", null); // Refused: done, and disposed
        Thread thread = new Thread(new java.lang.Runnable() {
            public void run() {
                owner.run();
            }
        });
        // A daemon thread cannot keep the test JVM running if run never returns.
        thread.setDaemon(true);
        thread.start();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
