/*
 * Stand-in for the tracking server at positioning.example:3334, which cannot be had: a
 * small Java SE server of our own that speaks the tracker's ASTERIX-style protocol on the
 * loopback. It registers devices (category 9/10), logs them on (3/4), creates and
 * continues tracks (5/6, 7/8) and stores the positions (101) of each track. It prints a
 * line for each request. Typing "drop" on its console closes the open connections.
 *
 *   java -cp target/classes trackserver.TrackServer [--port N] [CODE ...]
 *
 * Each CODE (5 digits) is the code of an account that already exists; a device that
 * registers with it is added to that account.
 */
package trackserver;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import no.obdato.realtimeframework.AsterixPacketProtocol;
import no.obdato.tools.Generator;
import no.obdato.tools.Guid;
import no.obdato.tools.Parser;
import no.obdato.tracker.Asterix;

public class TrackServer {
    public static final int PORT = 3334;
    private static final AsterixPacketProtocol PROTOCOL = new AsterixPacketProtocol();

    /** A device registered to an account. */
    public static class Device {
        public String name;
        public String password;
        public String code;
        public String account;
    }

    /** A position as the server decoded it. */
    public static class Position {
        public int sequence;
        public double latitude;
        public double longitude;
        public String date;
        public String time;
        public double altitude;

        public String toString() {
            return String.format(Locale.ROOT, "seq=%d lat=%.5f lon=%.5f date=%s time=%s alt=%.2f",
                sequence, latitude, longitude, date, time, altitude);
        }
    }

    private final SecureRandom _random = new SecureRandom();
    private final Set _accountCodes = new HashSet();
    private final Map _devices = new HashMap();       // logon GUID -> Device
    private final Map _tracks = new HashMap();        // track GUID -> List of Position
    private final List _connections = new ArrayList();
    private ServerSocket _serverSocket;
    private int _accountCount;

    public TrackServer(String[] accountCodes) {
        for (int i = 0; i < accountCodes.length; i++) {
            _accountCodes.add(accountCodes[i]);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = PORT;
        List codes = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[++i]);
            } else {
                codes.add(args[i]);
            }
        }
        TrackServer server = new TrackServer((String[]) codes.toArray(new String[0]));
        server.start(port);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            if (line.trim().equals("drop")) {
                server.dropConnections();
            }
        }
        Thread.currentThread().join();
    }

    /** Listens on the port of the loopback; connections are served on threads of their own. */
    public void start(int port) throws IOException {
        // Unlike the real tracking server, which devices reach over the network, this one binds to
        // the loopback address, so only programs on the same machine can connect to it.
        _serverSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        log("listening on " + _serverSocket.getLocalSocketAddress() + ", account codes " + _accountCodes);
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = _serverSocket.accept();
                        synchronized (TrackServer.this) {
                            _connections.add(socket);
                        }
                        new Thread(new Runnable() {
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    }
                } catch (IOException ex) {
                    // Stopped
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        _serverSocket.close();
        dropConnections();
    }

    /** Closes the open connections, as a network that drops them. */
    public synchronized void dropConnections() {
        for (int i = 0; i < _connections.size(); i++) {
            try {
                ((Socket) _connections.get(i)).close();
            } catch (IOException ex) {
                // Closed already
            }
        }
        log("dropped " + _connections.size() + " connection(s)");
        _connections.clear();
    }

    public synchronized Map getDevices() {
        return new HashMap(_devices);
    }

    /** The positions stored for a track, in the order they came. */
    public synchronized List getPositions(String trackGuid) {
        List positions = (List) _tracks.get(trackGuid);
        return positions != null ? new ArrayList(positions) : new ArrayList();
    }

    public synchronized Set getTracks() {
        return new HashSet(_tracks.keySet());
    }

    private static void log(String line) {
        System.out.println("trackserver: " + line);
    }

    private void serve(Socket socket) {
        String logonGuid = null;
        String trackGuid = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] header = new byte[PROTOCOL.getHeaderSize()];
                in.readFully(header);
                byte[] whole = new byte[header.length + PROTOCOL.getUserDataSize(header)];
                System.arraycopy(header, 0, whole, 0, header.length);
                in.readFully(whole, header.length, whole.length - header.length);
                Parser parser = new Parser(whole);
                int category = parser.getByte() & 0xff;
                parser.getShort();
                parser.getByte(); // Field specification
                byte[] answer = null;
                switch (category) {
                    case Asterix.REGISTER_REQUEST2_CATEGORY:
                        answer = register(parser);
                        break;
                    case Asterix.LOGON_REQUEST_CATEGORY:
                        logonGuid = parser.getGuid().toString();
                        answer = logon(logonGuid, parser);
                        if (answer[4] != 0) {
                            logonGuid = null;
                        }
                        break;
                    case Asterix.NEW_TRACK_REQUEST_CATEGORY:
                        trackGuid = logonGuid != null ? newTrack(logonGuid) : null;
                        Generator generator = trackAnswer(Asterix.NEW_TRACK_RESPONSE_CATEGORY,
                            trackGuid != null ? 0 : 1, trackGuid != null ? "" : "Not logged on");
                        generator.putGuid(trackGuid != null ? new Guid(trackGuid) : Guid.empty);
                        answer = finish(generator);
                        break;
                    case Asterix.CONTINUE_TRACK_REQUEST_CATEGORY:
                        trackGuid = parser.getGuid().toString();
                        answer = continueTrack(logonGuid, trackGuid);
                        if (answer[4] != 0) {
                            trackGuid = null;
                        }
                        break;
                    case Asterix.NAVIGATION_INFORMATION_CATEGORY:
                        if (trackGuid != null) {
                            addPosition(trackGuid, parser);
                        } else {
                            log("position without a track, dropped");
                        }
                        break;
                    default:
                        log("unknown category " + category + ", ignored");
                        break;
                }
                if (answer != null) {
                    out.write(answer);
                    out.flush();
                }
            }
        } catch (IOException ex) {
            log("connection closed: " + ex.getMessage());
        } catch (RuntimeException ex) {
            log("bad packet: " + ex);
        } finally {
            try {
                socket.close();
            } catch (IOException ex) {
                // Closed already
            }
            synchronized (this) {
                _connections.remove(socket);
            }
        }
    }

    private Guid randomGuid() {
        byte[] bytes = new byte[16];
        _random.nextBytes(bytes);
        return new Guid(bytes);
    }

    private String randomDigits(int count) {
        StringBuilder result = new StringBuilder();
        result.append((char) ('1' + _random.nextInt(9)));
        while (result.length() < count) {
            result.append((char) ('0' + _random.nextInt(10)));
        }
        return result.toString();
    }

    private synchronized byte[] register(Parser parser) {
        int code = parser.getUInt32();
        parser.getUInt32();
        String version = parser.getString();
        String platform = parser.getString();
        String account;
        String accountName = "";
        String accountPassword = "";
        if (code == 0) {
            accountName = "user" + (++_accountCount);
            accountPassword = randomDigits(8);
            account = accountName;
        } else if (_accountCodes.contains(Integer.toString(code))) {
            account = "account " + code;
        } else {
            log("register code=" + code + ": unknown code");
            return registerAnswer(1, "Unknown registration code " + code, Guid.empty, new Device(), "", "");
        }
        Guid logonGuid = randomGuid();
        Device device = new Device();
        device.name = "Device " + (_devices.size() + 1);
        device.password = randomDigits(8);
        device.code = randomDigits(5);
        device.account = account;
        _devices.put(logonGuid.toString(), device);
        log("register code=" + code + " version=" + version + " platform=" + platform + ": "
            + device.name + " of " + account + ", logon " + logonGuid);
        return registerAnswer(0, "", logonGuid, device, accountName, accountPassword);
    }

    private static byte[] registerAnswer(int error, String message, Guid logonGuid, Device device, String accountName, String accountPassword) {
        Generator generator = new Generator();
        generator.putByte(Asterix.REGISTER_RESPONSE2_CATEGORY);
        generator.putUInt16((short) 0);
        generator.putUInt16((short) 0xff80);
        generator.putByte((byte) error);
        generator.putString(message);
        generator.putGuid(logonGuid);
        generator.putString(device.name != null ? device.name : "");
        generator.putString(device.password != null ? device.password : "");
        generator.putString(device.code != null ? device.code : "");
        generator.putString(accountName);
        generator.putString(accountPassword);
        return finish(generator);
    }

    private synchronized byte[] logon(String logonGuid, Parser parser) {
        String password = parser.getString();
        Device device = (Device) _devices.get(logonGuid);
        boolean ok = device != null && device.password.equals(password);
        log("logon " + logonGuid + ": " + (ok ? device.name : "refused"));
        Generator generator = new Generator();
        generator.putByte(Asterix.LOGON_RESPONSE_CATEGORY);
        generator.putUInt16((short) 0);
        generator.putByte((byte) 0xc0);
        generator.putByte((byte) (ok ? 0 : 1));
        generator.putString(ok ? "" : "Unknown device or wrong password");
        generator.putUInt32(0);
        generator.putUInt32(0);
        return finish(generator);
    }

    private synchronized String newTrack(String logonGuid) {
        String trackGuid = randomGuid().toString();
        _tracks.put(trackGuid, new ArrayList());
        log("new track " + trackGuid + " for " + ((Device) _devices.get(logonGuid)).name);
        return trackGuid;
    }

    private synchronized byte[] continueTrack(String logonGuid, String trackGuid) {
        List positions = (List) _tracks.get(trackGuid);
        boolean known = logonGuid != null && positions != null;
        int next = known ? nextSequence(positions) : 0;
        log("continue track " + trackGuid + ": " + (known ? "next sequence " + next : "unknown track"));
        Generator generator = trackAnswer(Asterix.CONTINUE_TRACK_RESPONSE_CATEGORY, known ? 0 : 2,
            known ? "" : "Unknown track");
        generator.putUInt32(next);
        return finish(generator);
    }

    private static int nextSequence(List positions) {
        return positions.isEmpty() ? 0 : ((Position) positions.get(positions.size() - 1)).sequence + 1;
    }

    private synchronized void addPosition(String trackGuid, Parser parser) {
        Position p = new Position();
        p.sequence = parser.getUInt32();
        p.latitude = Math.toDegrees(parser.getInt24() * Asterix.LATITUDE_LSB);
        p.longitude = Math.toDegrees(parser.getInt24() * Asterix.LONGITUDE_LSB);
        int seconds = (int) Math.round(parser.getUInt24() * Asterix.TIME_LSB);
        p.time = String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        int day = parser.getByte();
        int month = parser.getByte();
        int year = parser.getShort() & 0xffff;
        p.date = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
        p.altitude = parser.getUInt32() * Asterix.ALTITUDE_LSB;
        List positions = (List) _tracks.get(trackGuid);
        if (p.sequence < nextSequence(positions)) {
            log("position track=" + trackGuid + " seq=" + p.sequence + ": had it already");
            return;
        }
        positions.add(p);
        log("position track=" + trackGuid + " " + p);
    }

    /** The start of an answer with a field specification, an error byte and a message. */
    private static Generator trackAnswer(byte category, int error, String message) {
        Generator generator = new Generator();
        generator.putByte(category);
        generator.putUInt16((short) 0);
        generator.putByte((byte) 0xe0);
        generator.putByte((byte) error);
        generator.putString(message);
        return generator;
    }

    private static byte[] finish(Generator generator) {
        generator.replaceUInt16(1, (short) generator.getByteCount());
        return generator.getBytes();
    }
}
