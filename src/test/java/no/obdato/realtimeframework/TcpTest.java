/*
 * Runs a TCP listener and a client on one Runtime and has them exchange one packet each way. The
 * listener's connected callback starts the client, its accept callback wraps the new connection in
 * a server-side TcpClientComponent, the client sends category 3 "hello" once connected, and the
 * server answers each packet it gets with category 4 "welcome". Exceptions inside the handlers are
 * recorded as events, so they show in the failure message.
 */
package no.obdato.realtimeframework;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.microedition.io.SocketConnection;

import no.obdato.tools.Generator;

import org.junit.Test;

public class TcpTest {
    /**
     * Fixed local port that the listener binds and the client connects to.
     */
    private static final int PORT = 47331;
    /**
     * One protocol instance frames packets for both ends.
     */
    private static final PacketProtocol PROTOCOL = new AsterixPacketProtocol();

    /**
     * Builds a packet as a category byte, a two-byte field that ends up holding the packet's total
     * byte count, and the text as putString writes it.
     */
    private static byte[] packet(int category, String text) {
        Generator generator = new Generator();
        generator.putByte((byte) category);
        generator.putUInt16((short) 0);
        generator.putString(text);
        // The count is known only after the text is added, so a 0 is reserved at offset 1 and
        // overwritten here.
        generator.replaceUInt16(1, (short) generator.getByteCount());
        return generator.getBytes();
    }

    private static String text(byte[] packet) {
        // Reads the text length from byte 3 and that many bytes from offset 4, so packet(3,
        // "hello") reads back as "3:hello".
        return (packet[0] & 0xff) + ":" + new String(packet, 4, packet[3]);
    }

    @Test
    public void aListenerAcceptsAClientAndTheyExchangePackets() throws Exception {
        final Runtime r = new Runtime();
        new TcpListenerComponent(r.runtime, PORT, new AcceptHandler() {
            public void connected(Component sender) {
                r.event("listening");
                // The client is created only after the listener reports it is listening, so the
                // port is open before the client connects.
                new TcpClientComponent(r.runtime, r.runtime, "127.0.0.1", PORT, 5000, 5000, PROTOCOL, new PacketConnectionHandler() {
                    public void connected(Component client) {
                        r.event("client connected");
                        try {
                            ((TcpClientComponent) client).enqueuePacket(packet(3, "hello"));
                        } catch (PacketProtocolException ex) {
                            r.event(ex.toString());
                        }
                    }

                    public void connectFailed(Component client, IOException ex) {
                        r.event("client connect failed " + ex);
                    }

                    public void packetReceived(Component client, byte[] packet) {
                        r.event("client got " + text(packet));
                    }

                    public void packetSent(Component client, byte[] packet) {
                        r.event("client sent " + text(packet));
                    }

                    public void streamEnded(Component client, Exception ex) {
                        r.event("client stream ended");
                    }
                });
            }

            public void connectFailed(Component sender, IOException ex) {
                r.event("listen failed " + ex);
            }

            public void accepted(Component sender, SocketConnection connection) {
                r.event("accepted");
                try {
                    // The accepted socket becomes a packet component on the same runtime; its
                    // handler answers each packet it receives.
                    new TcpClientComponent(r.runtime, r.runtime, connection, PROTOCOL, new PacketHandler() {
                        public void packetReceived(Component server, byte[] packet) {
                            r.event("server got " + text(packet));
                            try {
                                ((TcpClientComponent) server).enqueuePacket(packet(4, "welcome"));
                            } catch (PacketProtocolException ex) {
                                r.event(ex.toString());
                            }
                        }

                        public void packetSent(Component server, byte[] packet) {
                            r.event("server sent " + text(packet));
                        }

                        public void streamEnded(Component server, Exception ex) {
                            r.event("server stream ended");
                        }
                    });
                } catch (Exception ex) {
                    r.event(ex.toString());
                }
            }

            public void connectionEnded(Component sender, IOException ex) {
                r.event("listener ended");
            }
        });
        r.start();
        // Client and server events interleave, so only membership is checked, not order.
        List expected = Arrays.asList("listening", "client connected", "accepted", "client sent 3:hello", "server got 3:hello",
            "server sent 4:welcome", "client got 4:welcome");
        List events = r.await(expected, 10000);
        r.stop();
        assertTrue(events.toString(), events.containsAll(expected));
    }
}
