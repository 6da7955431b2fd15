/*
 * Feeds a fixed byte stream to LineReceiverComponent on a Runtime and checks the exact order of
 * the lines and the end event.
 */
package no.obdato.realtimeframework;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

public class LineReceiverTest {
    @Test
    public void deliversTheWholeLinesOfAStreamThenEnds() throws Exception {
        final Runtime r = new Runtime();
        // The stream may start inside a line, as a GPS does: that part is skipped.
        byte[] bytes = "PRMC,1*00\r\n$GPRMC,2*00\r\n$GPGGA,3*00\r\n".getBytes("US-ASCII");
        // Each line ends in "\r\n", which is not part of the delivered lines.
        new LineReceiverComponent(r.runtime, new DataInputStream(new ByteArrayInputStream(bytes)), new LineReceiveHandler() {
            public void lineReceived(Component sender, String line) {
                r.event(line);
            }

            public void streamEnded(Component sender, Exception ex) {
                r.event("ended: " + ex.getMessage());
            }
        });
        r.start();
        r.await("ended: End of stream", 5000);
        r.stop();
        // Comparing the whole list also proves the partial first line was not delivered.
        assertEquals(Arrays.asList("$GPRMC,2*00", "$GPGGA,3*00", "ended: End of stream"), r.events);
    }
}
