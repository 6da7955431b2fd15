/*
 * Runs a local JDK HTTP server and fetches from it with HttpGetComponent, once blocking and once
 * through a handler on a Runtime. The server sends the same body on every path and differs only in
 * whether it declares the length. assertBody is shared by both tests and checks status, content
 * type, total length and both ends of what arrived.
 */
package no.obdato.realtimeframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpGetTest {
    private static HttpServer _server;
    private static String _url;
    private static final String BODY = "0123456789abcdefghij\n";

    /** Answers /length with a Content-Length and /chunked without one, 1500 lines of BODY, a chunk each. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; _url is built from the one it picked.
        _server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        _server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                StringBuilder body = new StringBuilder();
                for (int i = 0; i < 1500; i++) {
                    body.append(BODY);
                }
                byte[] bytes = body.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "text/plain");
                // With the JDK server a length of 0 means the length is unknown and the body is
                // sent chunked.
                exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/length") ? bytes.length : 0);
                OutputStream out = exchange.getResponseBody();
                for (int i = 0; i < bytes.length; i += BODY.length()) {
                    out.write(bytes, i, BODY.length());
                    out.flush();
                }
                out.close();
            }
        });
        _server.start();
        _url = "http://127.0.0.1:" + _server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once.
        _server.stop(0);
    }

    private static void assertBody(HttpResponse response) throws Exception {
        assertEquals(200, response.getResponseCode());
        assertEquals("text/plain", response.getContentType());
        String text = new String(response.getBytes(), "UTF-8");
        // 1500 lines of 21 characters make 31500; a dropped or repeated piece would change this or
        // the ends checked next.
        assertEquals(1500 * BODY.length(), text.length());
        assertTrue(text.startsWith(BODY + BODY) && text.endsWith(BODY));
    }

    @Test
    public void blockingGetReadsAResponseWithAndWithoutContentLength() throws Exception {
        assertBody(new HttpGetComponent(new HttpRequest(_url + "/length")).getResponse());
        assertBody(new HttpGetComponent(new HttpRequest(_url + "/chunked")).getResponse());
    }

    @Test
    public void getWithAHandlerRespondsOrFails() throws Exception {
        final Runtime r = new Runtime();
        final HttpResponse[] response = new HttpResponse[1];
        HttpGetHandler handler = new HttpGetHandler() {
            public void responded(Component sender, HttpResponse value) {
                response[0] = value;
                r.event("responded");
            }

            public void failed(Component sender, Exception ex) {
                r.event("failed");
            }
        };
        new HttpGetComponent(r.runtime, new HttpRequest(_url + "/chunked"), handler);
        // Port 1 on the local host is expected to refuse the connection, which gives the failed
        // event.
        new HttpGetComponent(r.runtime, new HttpRequest("http://127.0.0.1:1/closed"), handler);
        r.start();
        // Both requests run on the runtime thread, so the test waits up to 10 s for both events
        // before stopping it.
        List events = r.await(java.util.Arrays.asList("responded", "failed"), 10000);
        r.stop();
        assertTrue(events.toString(), events.contains("responded") && events.contains("failed"));
        // Read from the one-element array the handler filled, since the anonymous class can only
        // reach final locals.
        assertBody(response[0]);
    }
}
