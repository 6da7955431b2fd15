/*
 * Runs a UDP server and a client on one Runtime, sends "ping" from the client, and has the server
 * answer "pong" to the ping's sender address.
 */
package no.obdato.realtimeframework;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.microedition.io.Datagram;

import org.junit.Test;

public class UdpTest {
    /**
     * Fixed local port the server binds and the client sends to.
     */
    private static final int PORT = 47332;

    /** Records the events of one side; the server answers what it receives to its sender. */
    private static DatagramConnectionHandler handler(final Runtime r, final String side) {
        return new DatagramConnectionHandler() {
            public void connected(Component sender) {
                r.event(side + " connected");
            }

            public void connectFailed(Component sender, IOException ex) {
                r.event(side + " connect failed " + ex);
            }

            public void datagramReceived(Component sender, Datagram datagram) {
                String text = new String(datagram.getData(), 0, datagram.getLength());
                r.event(side + " got " + text);
                if (side.equals("server")) {
                    // Replies to the address the datagram came from, which is how the server
                    // reaches the client.
                    send((UdpComponent) sender, "pong", datagram.getAddress());
                }
            }

            public void datagramSent(Component sender, Datagram datagram) {
                r.event(side + " sent");
            }

            public void connectionEnded(Component sender, IOException ex) {
                r.event(side + " ended " + ex);
            }
        };
    }

    /**
     * A null address uses the newDatagram form without one, as for the client's ping; the server's
     * reply passes the sender's address.
     */
    private static void send(UdpComponent udp, String text, String address) {
        try {
            byte[] bytes = text.getBytes();
            udp.send(address != null ? udp.newDatagram(bytes, bytes.length, address) : udp.newDatagram(bytes, bytes.length));
        } catch (IOException ex) {
            // Wrapped because the handler callbacks declare no checked exceptions.
            throw new RuntimeException(ex);
        }
    }

    @Test
    public void aClientAndAServerSendAndReceiveDatagrams() throws Exception {
        Runtime r = new Runtime();
        new UdpComponent(r.runtime, PORT, handler(r, "server"));
        UdpComponent client = new UdpComponent(r.runtime, "127.0.0.1", PORT, handler(r, "client"));
        r.start();
        // Both ends must report connected before the test thread sends the ping.
        r.await("server connected", 5000);
        r.await("client connected", 5000);
        send(client, "ping", null);
        // These events come from both ends, so only membership is checked.
        List expected = Arrays.asList("server got ping", "server sent", "client sent", "client got pong");
        List events = r.await(expected, 5000);
        r.stop();
        assertTrue(events.toString(), events.containsAll(expected));
    }
}
