package no.obdato.realtimeframework;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SppBluetoothTest {
    @Test
    public void aDisposedComponentDoesNotReconnect() throws Exception {
        // No device has this address, so each connection fails and a reconnect is due in 5 s.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        final Runtime r = new Runtime();
        final SppBluetoothComponent spp = new SppBluetoothComponent(r.runtime, r.runtime, "0B10000000FF", new SppBluetoothHandler() {
            public void lineReceived(Component sender, String line) {
            }

            public void reportStatus(Component sender, int status) {
                r.event("status " + status);
            }
        });
        r.runtime.createTimeout(2000, new TimeoutHandler() {
            public void handleTimeout(Timeout timeout) {
                // Disposed at 2 s, before the 5 s reconnect is due.
                spp.dispose();
                // After the reconnect would have come, the runtime still runs its timeouts.
                r.runtime.createTimeout(5000, new TimeoutHandler() {
                    public void handleTimeout(Timeout timeout) {
                        r.event("still running");
                    }
                });
            }
        });
        r.start();
        r.await("still running", 10000);
        r.stop();
        // Exact list: no status arrives after the dispose, and the runtime keeps running timeouts.
        assertEquals(Arrays.asList("status 3", "status 3", "status 2", "still running"), r.events);
    }
}
