/*
 * Encodes position reports as binary Asterix records and uploads them to a server over a
 * TcpClientComponent. Each record is first stored in a PackedTrack, so it can be resent after a
 * reconnect. Connection events come back through the PacketConnectionHandler methods. Connecting
 * triggers a logon request. A successful logon leads to a new-track or continue-track request. A
 * successful answer sets the state to ACTIVE and resends the stored packets. Every state change
 * made by a handler is passed to the ReportStatusHandler, and GpsThread turns these codes into a
 * user-facing status.
 */
package no.obdato.tracker;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import no.obdato.realtimeframework.AsterixPacketProtocol;
import no.obdato.realtimeframework.Component;
import no.obdato.realtimeframework.PacketConnectionHandler;
import no.obdato.realtimeframework.PacketProtocol;
import no.obdato.realtimeframework.PacketProtocolException;
import no.obdato.realtimeframework.RuntimeComponent;
import no.obdato.realtimeframework.TcpClientComponent;
import no.obdato.realtimeframework.Timeout;
import no.obdato.realtimeframework.TimeoutHandler;
import no.obdato.tools.Debug;
import no.obdato.tools.Generator;
import no.obdato.tools.Guid;
import no.obdato.tools.Parser;

public class GpsClientComponent
    extends Component
    implements PacketConnectionHandler {
    /**
     * Connection states passed to the ReportStatusHandler; the three FAILED values are only left
     * by a later disconnect, which resets the state to STATE_CONNECTING.
     */
    public static final int
        STATE_CONNECTING                = 0,
        STATE_LOGGING_ON                = 1,
        STATE_LOGON_FAILED            = 2,
        STATE_CREATING_NEW_TRACK        = 3,
        STATE_CREATE_NEW_TRACK_FAILED    = 4,
        STATE_CONTINUING_TRACK            = 5,
        STATE_CONTINUE_TRACK_FAILED    = 6,
        STATE_ACTIVE                    = 7;
    /**
     * Both values go unchanged to the TcpClientComponent constructor.
     */
    private final static int
        DisconnectTimeout = 20000;
    private final static int
        ReconnectTimeout = 10000;
    /**
     * Period of a timeout whose handler does nothing except schedule the next one.
     */
    private static final int
        TimerPeriod = 50000;
    private static PacketProtocol
        AsterixProtocol = new AsterixPacketProtocol();
    private RuntimeComponent
        _runtime;
    private Guid
        _deviceGuid;
    private String
        _password;
    private String
        _midletVersion;
    private String
        _platform;
    private ReportStatusHandler
        _reportStatusHandler;
    private TcpClientComponent
        _tcpClient;
    private int
        _state;
    private static final Calendar // Used to operate in UTC time.
        _calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    /**
     * Owns the track guid, the sequence counter and every encoded record; it lives across
     * reconnects so a continued track can be resent.
     */
    private PackedTrack
        _track;
    /**
     * Running totals of packet lengths, updated from packetSent and packetReceived and read by
     * GpsThread.getStatus.
     */
    private int
        _sentByteCount;
    private int
        _recvByteCount;
    private Timeout
        _timeout;
        
    /**
     * Fails fast with a NullPointerException naming the missing runtime or handler; the TCP client
     * gets this object both as owner and as connection handler, so its events arrive here.
     */
    public GpsClientComponent(Component owner, RuntimeComponent runtime, String hostname, int port, String deviceGuid, String password, String midletVersion, String platform, ReportStatusHandler reportStatusHandler) {
        super(owner);
        _track = new PackedTrack();
        if (runtime == null)
            throw new NullPointerException("runtime");
        if (reportStatusHandler == null)
            throw new NullPointerException("reportStatusHandler");
        _runtime = runtime;
        _deviceGuid = new Guid(deviceGuid);
        _password = password;
        _midletVersion = midletVersion;
        _platform = platform;
        _reportStatusHandler = reportStatusHandler;
        _tcpClient = new TcpClientComponent
            (this, _runtime, hostname, port, DisconnectTimeout, ReconnectTimeout, AsterixProtocol, this);
        _state = STATE_CONNECTING;
        createTimeout();
    }

    /**
     * Cancels the self-renewing timeout before the base dispose; _timeout always holds the most
     * recently scheduled one.
     */
    public void dispose() {
        _runtime.cancelTimeout(_timeout);
        _tcpClient = null;
        super.dispose();
    }
    
    // Getters 
    
    public int getSentByteCount() {
        return _sentByteCount;
    }
    
    public int getRecvByteCount() {
        return _recvByteCount;
    }
    
    /**
     * Builds one navigation record with the field widths the put methods name: category 1, length
     * 2, header 1, sequence 4, latitude 3, longitude 3, time 3, day 1, month 1, year 2, altitude
     * 4, giving 25 bytes, which replaceUInt16 writes at offset 1.
     */
    void addTrackReport(TrackReport trackReport) {
        Generator generator = new Generator();
        generator.putByte(Asterix.NAVIGATION_INFORMATION_CATEGORY);
        generator.putUInt16((short) 0); // Length will be inserted later.
        generator.putByte((byte) 0xf8);
        generator.putUInt32(_track.getAndIncSequence());
        generator.putInt24(Asterix.fromLatitude(trackReport.Latitude));
        generator.putInt24(Asterix.fromLongitude(trackReport.Longitude));
        generator.putInt24(Asterix.fromTimeInMillis(trackReport.Timestamp));
        // The date fields come from the shared GMT calendar, so day, month and year are in UTC.
        _calendar.setTime(new Date(trackReport.Timestamp));
        generator.putByte((byte) _calendar.get(Calendar.DATE));
        // Calendar.MONTH counts from zero, so March gives 2 - 0 + 1 = 3.
        generator.putByte((byte) (_calendar.get(Calendar.MONTH) - Calendar.JANUARY + 1));
        generator.putUInt16((short) _calendar.get(Calendar.YEAR));
        generator.putUInt32(Asterix.fromAltitude(trackReport.Altitude));
        generator.replaceUInt16(1, (short) generator.getByteCount());
        byte packet[] = generator.getBytes();
        // Every record is kept in the track even when it is sent at once, so a continue-track
        // answer can decide which ones to resend.
        _track.addPosition(packet);
        // While ACTIVE the record goes straight out and the buffered count is zeroed; otherwise
        // the count grows, e.g. three reports during a reconnect leave it at 3.
        if (_state == STATE_ACTIVE) {
            try {
                _tcpClient.enqueuePacket(packet);
            }
            catch (PacketProtocolException ex) {
            }
            _track.setBufferedCount(0);
        }
        else {
            _track.setBufferedCount(_track.getBufferedCount() + 1);
        }
    }
    
    /**
     * Patches the final length into bytes 1 and 2 before queuing; an enqueue failure is only
     * printed and the record is not retried here.
     */
    private void sendRecord(Generator generator) {
        generator.replaceUInt16(1, (short) generator.getByteCount());
        byte packet[] = generator.getBytes();
        try {
            _tcpClient.enqueuePacket(packet);
        }
        catch (PacketProtocolException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logon payload: device guid, password, a constant 1, then version and platform, with null
     * strings sent as empty ones; the state changes only after the record is queued.
     */
    private void sendLogonRequest() {
        Generator generator = new Generator();
        generator.putByte(Asterix.LOGON_REQUEST_CATEGORY);
        generator.putUInt16((short) 0); // Length will be inserted later.
        generator.putByte((byte) 0xf8);
        // Request
        generator.putGuid(_deviceGuid);
        generator.putString(_password);
        generator.putUInt32(1);
        generator.putString(_midletVersion != null ? _midletVersion : "");
        generator.putString(_platform != null ? _platform : "");
        sendRecord(generator);
        _state = STATE_LOGGING_ON;
    }
    
    /**
     * Carries no payload beyond the header, whose extra byte is zero.
     */
    private void sendNewTrackRequest() {
        Generator generator = new Generator();
        generator.putByte(Asterix.NEW_TRACK_REQUEST_CATEGORY);
        generator.putUInt16((short) 0); // Length will be inserted later.
        generator.putByte((byte) 0);
        sendRecord(generator);
        _state = STATE_CREATING_NEW_TRACK;
    }

    /**
     * Sends the guid kept in the track, so the server can answer with the sequence it expects
     * next.
     */
    private void sendContinueTrackRequest() {
        Generator generator = new Generator();
        generator.putByte(Asterix.CONTINUE_TRACK_REQUEST_CATEGORY);
        generator.putUInt16((short) 0); // Length will be inserted later.
        generator.putByte((byte) 0x80);
        generator.putGuid(_track.getGuid());
        sendRecord(generator);
        _state = STATE_CONTINUING_TRACK;
    }
    
    /**
     * The category byte is already consumed; this skips the 16-bit length and a header byte, reads
     * error code and message, and skips two 32-bit fields. A zero code picks a new track when no
     * guid is stored yet, otherwise a continued track.
     */
    private void handleLogonResponse(Parser parser) {
        parser.getShort();
        parser.getByte();
        byte errorCode = parser.getByte();
        String errorMessage = parser.getString();
        parser.getUInt32();
        parser.getUInt32();
        if (errorCode == 0) {
            Debug.writeln("Logged on");
            if (_track.getGuid() == null)
                sendNewTrackRequest();
            else
                sendContinueTrackRequest();
        }
        else {
            Debug.writeln("Log on failed: " + errorMessage);
            _state = STATE_LOGON_FAILED;
        }
        // Reports the state reached by this response, e.g. STATE_CREATING_NEW_TRACK after a logon
        // that found no track guid.
        _reportStatusHandler.reportStatus(this, _state);
    }
    
    /**
     * The response ends with the new track guid, which is stored before the records held in the
     * track are resent.
     */
    private void handleNewTrackResponse(Parser parser) {
        parser.getShort();
        parser.getByte();
        byte errorCode = parser.getByte();
        String errorMessage = parser.getString();
        Guid trackGuid = parser.getGuid();
        if (errorCode == 0) {
            Debug.writeln("Created new track");
            _track.setGuid(trackGuid);
            sendQueuedPackets();
            _state = STATE_ACTIVE;
        }
        else {
            Debug.writeln("New track failed: " + errorMessage);
            _state = STATE_CREATE_NEW_TRACK_FAILED;
        }
        _reportStatusHandler.reportStatus(this, _state);
    }

    /**
     * On success, removePackets gets the server's next expected sequence before the remaining
     * records are resent. Code 2 clears the track and starts a new one, so the reported state is
     * STATE_CREATING_NEW_TRACK. Any other nonzero code stops in STATE_CONTINUE_TRACK_FAILED.
     */
    private void handleContinueTrackResponse(Parser parser) {
        parser.getShort();
        parser.getByte();
        byte errorCode = parser.getByte();
        String errorMessage = parser.getString();
        int nextSequence = parser.getUInt32();
        if (errorCode == 0) {
            Debug.writeln("Continued track");
            _track.removePackets(nextSequence);
            sendQueuedPackets();
            _state = STATE_ACTIVE;
        }
        else if (errorCode == 2) {
            Debug.writeln("Continue track failed: " + errorMessage);
            _track.clear();
            sendNewTrackRequest();
        }
        else {
            Debug.writeln("Continue track failed: " + errorMessage);
            _state = STATE_CONTINUE_TRACK_FAILED;
        }
        _reportStatusHandler.reportStatus(this, _state);
    }

    /**
     * The logon request sets STATE_LOGGING_ON, which is the state reported here.
     */
    public void connected(Component sender) {
        sendLogonRequest();
        _reportStatusHandler.reportStatus(this, _state);
    }
    
    /**
     * The track and its stored records are kept, so the next connection can continue the same
     * track.
     */
    public void connectFailed(Component sender, IOException ex) {
        _state = STATE_CONNECTING;
        _reportStatusHandler.reportStatus(this, _state);
    }

    /**
     * Bytes are counted before parsing, so unknown or unhandled categories still add to the
     * received total.
     */
    public void packetReceived(Component sender, byte packet[]) {
        _recvByteCount += packet.length;
        Parser parser = new Parser(packet);
        byte category = parser.getByte();
        switch (category) {
            case Asterix.LOGON_RESPONSE_CATEGORY:
                handleLogonResponse(parser);
                break;
            case Asterix.NEW_TRACK_RESPONSE_CATEGORY:
                handleNewTrackResponse(parser);
                break;
            case Asterix.CONTINUE_TRACK_RESPONSE_CATEGORY:
                handleContinueTrackResponse(parser);
                break;
            default:
                // Ignore unknown categories
                break;
        }
    }
        
    public void packetSent(Component sender, byte packet[]) {
        _sentByteCount += packet.length;
    }

    /**
     * Same effect as a failed connect: back to STATE_CONNECTING with the track kept.
     */
    public void streamEnded(Component sender, Exception ex) {
        _state = STATE_CONNECTING;
        _reportStatusHandler.reportStatus(this, _state);
    }
    
    /**
     * Each expiry schedules a fresh timeout and stores it in _timeout, so dispose cancels the
     * latest one.
     */
    private void createTimeout() {
        _timeout = _runtime.createTimeout(TimerPeriod, new TimeoutHandler() {
            public void handleTimeout(Timeout timeout) {
                createTimeout();
            }
        });
    }
    
    /**
     * Queues every stored record in order, not just those added since the last send; they stay in
     * the track, and enqueue failures are skipped silently.
     */
    private void sendQueuedPackets() {
        Vector packets = _track.getPackets();
        for (int i = 0; i < packets.size(); i++) {
            byte packet[] = (byte[]) packets.elementAt(i);
            try {
                _tcpClient.enqueuePacket(packet);
            }
            catch (PacketProtocolException ex) {
            }
        }
        _track.setBufferedCount(0);
    }
}
