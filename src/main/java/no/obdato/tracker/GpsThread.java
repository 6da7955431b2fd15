/*
 * Starts and owns a RuntimeComponent thread that wires up a GPS source, a TrackerComponent and a
 * GpsClientComponent. The source is Bluetooth SPP NMEA lines when an address is given, otherwise
 * the internal location API. Reports from either source go to the tracker. Its update callback
 * passes them to the client for upload. Component state codes arrive through handlers and are
 * stored under _statusLock. getStatus, called from another thread, turns them and the live
 * position fields into one shared Status object.
 */
package no.obdato.tracker;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import no.obdato.realtimeframework.Component;
import no.obdato.realtimeframework.RuntimeComponent;
import no.obdato.realtimeframework.SppBluetoothComponent;
import no.obdato.realtimeframework.SppBluetoothHandler;

public class GpsThread {
    private Thread
        _thread;
    private RuntimeComponent
        _runtime;
    private SppBluetoothComponent
        _gpsBluetooth;
    private GpsInternalComponent
        _gpsInternal;
    private GpsClientComponent
        _gpsClient;
    private TrackerComponent
        _tracker;
    private String
        _hostname;
    private int
        _port;
    private String
        _logonId;
    private String
        _password;
    private String
        _midletVersion;
    private String
        _platform;
    private String
        _bluetoothAddress;
    private Config
        _config;
    private DataOutputStream
        _logStream;        
    private Status
        _status = new Status();
    private Gga
        _lastGga;
    private Rmc
        _lastRmc;
    private final Object
        _statusLock = new Object();
    /**
     * Defaults shown by getStatus until the components report their first states.
     */
    private int
        _clientStatus = GpsClientComponent.STATE_CONNECTING,
        _gpsInternalStatus = GpsInternalComponent.STATE_IN_SERVICE,
        _gpsBluetoothStatus = SppBluetoothComponent.STATUS_WAIT_TO_GET_STREAM;
        
    public GpsThread(String hostname, int port, String logonId, String password, String midletVersion, String platform, String bluetoothAddress, Config config, DataOutputStream logStream) {
        _hostname = hostname;
        _port = port;
        _logonId = logonId;
        _password = password;
        _midletVersion = midletVersion;
        _platform = platform;
        _bluetoothAddress = bluetoothAddress;
        _config = config;
        _logStream = logStream;
        _runtime = new RuntimeComponent(); // Here, so that stop() may come before the thread runs
        // Order matters: the tracker's update callback calls _gpsClient, so the client is created
        // before the tracker, and both exist before _runtime.run starts dispatching.
        _thread = new Thread(new Runnable() {
            public void run() {
                if (_bluetoothAddress != null)
                    addSppBluetoothComponent();
                else
                    addGpsInternalComponent();
                addGpsClientComponent();
                addTrackerComponent();
                _runtime.run();
            }
        });
        _thread.start();
    }
    
    /**
     * The runtime serves as both owner and runtime; each received line goes to doLineReceived and
     * each status code to the locked field.
     */
    private void addSppBluetoothComponent() {
        _gpsBluetooth = new SppBluetoothComponent
            (_runtime, _runtime, _bluetoothAddress, new SppBluetoothHandler() {
                public void lineReceived(Component sender, String line) {
                    doLineReceived(line);
                }
                public void reportStatus(Component sender, int status) {
                    synchronized (_statusLock) {
                        _gpsBluetoothStatus = status;
                    }
                }        
            });
    }
    
    private void addGpsInternalComponent() {
        _gpsInternal = new GpsInternalComponent
            (_runtime, _runtime, new GpsInternalHandler() {
                public void locationReceived(Component sender, TrackReport trackReport) {
                    doLocationReceived(trackReport);
                }
                public void reportStatus(Component sender, int status) {
                    synchronized (_statusLock) {
                        _gpsInternalStatus = status;
                    }
                }
            });
        
    }
    
    private void addGpsClientComponent() {
        _gpsClient = new GpsClientComponent
            (_runtime, _runtime, _hostname, _port, _logonId, _password, _midletVersion, _platform, new ReportStatusHandler() {
                public void reportStatus(Component sender, int status) {
                    synchronized (_statusLock) {
                        _clientStatus = status;
                    }
                }
            });
    }
    
    /**
     * Every report the tracker emits through update is handed to the client for encoding and
     * upload.
     */
    private void addTrackerComponent() {
        _tracker = new TrackerComponent
            (_runtime, _runtime, _config, new TrackerHandler() {
                public void update(TrackReport trackReport) {
                    _gpsClient.addTrackReport(trackReport);
                }
            });
    }

    /**
     * Returns the same Status instance on every call, filled in under the lock. Bluetooth mode
     * sets GpsStatus only while not connected, and internal mode only on failure. Otherwise
     * GpsStatus keeps the value written by the line or location callbacks. Client handshake states
     * and ACTIVE count as INTERNET_OK, and the three failure states give INTERNET_OFF.
     */
    public Status getStatus() {
        synchronized (_statusLock) {
            if (_gpsClient != null) {
                _status.UploadByteCount = _gpsClient.getSentByteCount();
                _status.DownloadByteCount = _gpsClient.getRecvByteCount();
            }
            else {
                _status.UploadByteCount = 0;
                _status.DownloadByteCount = 0;
            }
            if (_bluetoothAddress != null) {
                _status.Mode = Status.MODE_BLUETOOTH_GPS;
                switch (_gpsBluetoothStatus) {
                    case SppBluetoothComponent.STATUS_CONNECTED:
                        _status.BluetoothStatus = Status.BLUETOOTH_OK;
                        break;
                    default:
                        _status.BluetoothStatus = Status.BLUETOOTH_CONNECTING;
                        _status.GpsStatus = Status.GPS_SEARCHING;
                        break;
                }
            }
            else {
                _status.Mode = Status.MODE_INTERNAL_GPS;
                _status.BluetoothStatus = Status.BLUETOOTH_OFF;
                switch (_gpsInternalStatus) {
                    case GpsInternalComponent.STATE_IN_SERVICE:
                        break; // Status is delivered with locationReceived.
                    default:
                        // STATE_FAILED, STATE_NO_SERVICE
                        _status.GpsStatus = Status.GPS_FAILURE;
                        break;
                }
            }
            _status.TrackerStatus = Status.TRACKER_OK;
            switch (_clientStatus) {
                case GpsClientComponent.STATE_CONNECTING:
                    _status.InternetStatus = Status.INTERNET_CONNECTING;
                    break;
                case GpsClientComponent.STATE_LOGGING_ON:
                case GpsClientComponent.STATE_CREATING_NEW_TRACK:
                case GpsClientComponent.STATE_CONTINUING_TRACK:
                case GpsClientComponent.STATE_ACTIVE:
                    _status.InternetStatus = Status.INTERNET_OK;
                    break;
                default:
                    _status.InternetStatus = Status.INTERNET_OFF;
                    break;
            }
            return _status;
        }
    }
    
    /**
     * Works even before the thread runs, because the runtime is created in the constructor.
     */
    public void stop() {
        _runtime.stop();
    }
    
    /**
     * Copies each char's low byte to the log, followed by CR LF. RMC sentences supply fix state,
     * time, position, speed and heading. GGA sentences supply altitude, satellites and HDOP, and
     * horizontal accuracy is HDOP times 5, so 1.2 gives 6.0. Parse errors are printed and skipped.
     */
    private void doLineReceived(String line) {
        final String RmcId = "$GPRMC";
        final String GgaId = "$GPGGA";
        if (_logStream != null) {
            try {
                for (int i = 0; i < line.length(); i++)
                    _logStream.writeByte((byte) line.charAt(i));
                _logStream.writeByte('\r');
                _logStream.writeByte('\n');
                _logStream.flush();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        boolean lineHandled = false;
        if (line.startsWith(RmcId)) {
            // Check and parse RMC
            try {
                Rmc rmc = new Rmc(line);
                _lastRmc = rmc;
                _status.GpsStatus = rmc.getActive() ? Status.GPS_OK : Status.GPS_SEARCHING;
                _status.TimeInMillis = rmc.getTimeInMillis();
                _status.Latitude = rmc.getLatitude();
                _status.Longitude = rmc.getLongitude();
                _status.Speed = rmc.getSpeed();
                _status.NorthHeading = -rmc.getTrackAngle();
                lineHandled = true;
            }
            catch (Exception ex) {
                // Ignore parse errors
                ex.printStackTrace();
            }
        }
        if (line.startsWith(GgaId)) {
            // Check and parse GGA
            try {
                Gga gga = new Gga(line);
                _lastGga = gga;
                _status.Altitude = gga.getAltitudeAboveMsl();
                _status.NumberOfSatellites = gga.getNumberOfSatellites();
                _status.Hdop = gga.getHdop();
                _status.HorzAccuracy = _status.Hdop * 5.0;
                lineHandled = true;
            }
            catch (Exception ex) {
                // Ignore parse errors
                ex.printStackTrace();
            }
        }
        // A report is made only from the line that completes a pair with equal times and an active
        // RMC, e.g. RMC then GGA for the same second emits once, on the GGA line.
        if (lineHandled
            && _lastRmc != null
            && _lastGga != null
            && _lastRmc.getTime() == _lastGga.getTime()
            && _lastRmc.getActive()) {
            // Put together a trackReport
            TrackReport trackReport = new TrackReport();
            trackReport.Timestamp = _lastRmc.getTimeInMillis();
            trackReport.Latitude = _lastRmc.getLatitude(); // radians
            trackReport.Longitude = _lastRmc.getLongitude(); // radians
            trackReport.Altitude = _lastGga.getAltitudeAboveMsl();
            trackReport.HorzAccuracy = _lastGga.getHdop() * 5.0;
            trackReport.VertAccuracy = 0.0;
            trackReport.Speed = _lastRmc.getSpeed();
            trackReport.Course = _lastRmc.getTrackAngle();
            _tracker.processTrackReport(trackReport);
        }
    }
    
    /**
     * A null report means no fix: status becomes searching with NaN position fields and zero time.
     * Otherwise a tab-separated line in degrees goes to the log, the status takes the report's
     * values with the course negated as heading, and the report goes to the tracker.
     */
    private void doLocationReceived(TrackReport trackReport) {
        if (trackReport == null) {
            _status.GpsStatus = Status.GPS_SEARCHING;
            _status.HorzAccuracy = Double.NaN;
            _status.TimeInMillis = 0L;
            _status.Latitude = Double.NaN;
            _status.Longitude = Double.NaN;
            _status.Altitude = Double.NaN;
            _status.Speed = Double.NaN;
            _status.NorthHeading = Double.NaN;
        }
        else {
            _status.GpsStatus = Status.GPS_OK;
            if (_logStream != null) {
                try {
                    String s = new Date(trackReport.Timestamp).toString()
                        + '\t'
                        + Double.toString(Math.toDegrees(trackReport.Latitude))
                        + '\t'
                        + Double.toString(Math.toDegrees(trackReport.Longitude))
                        + '\t'
                        + Double.toString(trackReport.Speed)
                        + '\t'
                        + Double.toString(Math.toDegrees(trackReport.Course))
                        + '\t'
                        + Double.toString(trackReport.Altitude)
                        + '\t'
                        + Double.toString(trackReport.HorzAccuracy)
                        + '\t'
                        + Double.toString(trackReport.VertAccuracy)
                        + "\r\n";
                    for (int i = 0; i < s.length(); i++)
                        _logStream.writeByte((byte) s.charAt(i));
                    _logStream.flush();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            _status.TimeInMillis = trackReport.Timestamp;
            _status.HorzAccuracy = trackReport.HorzAccuracy;
            _status.Latitude = trackReport.Latitude;
            _status.Longitude = trackReport.Longitude;
            _status.Altitude = trackReport.Altitude;
            _status.Speed = trackReport.Speed;
            _status.NorthHeading = -trackReport.Course;
            _tracker.processTrackReport(trackReport);
        }
    }
}
