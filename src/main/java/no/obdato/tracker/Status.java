/*
 * Holds the tracker's current state as public mutable fields, with a code for the operating mode
 * and for each subsystem, byte counters and the latest GPS fix. Each status field uses the
 * constant group of the same name. Values repeat across groups, with 0 meaning off or not running
 * in every one, so a code's meaning depends on the field that holds it.
 */
package no.obdato.tracker;

public class Status {
    // Mode
    public static final int MODE_NOT_RUNNING = 0;
    public static final int MODE_BLUETOOTH_GPS = 1;
    public static final int MODE_INTERNAL_GPS = 2;
    // GPS
    public static final int GPS_OFF = 0;
    public static final int GPS_SEARCHING = 1;
    public static final int GPS_OK = 2;
    public static final int GPS_FAILURE = 3;
    // Tracker
    public static final int TRACKER_OFF = 0;
    public static final int TRACKER_OK = 1;
    public static final int TRACKER_FAILURE = 2;
    // Bluetooth
    public static final int BLUETOOTH_OFF = 0;
    public static final int BLUETOOTH_OK = 1;
    /**
     * Connecting is 2 while OK is 1, so these codes show no progress order and should be compared
     * only for equality.
     */
    public static final int BLUETOOTH_CONNECTING = 2;
    public static final int BLUETOOTH_FAILURE = 3;
    // Internet
    public static final int INTERNET_OFF = 0;
    public static final int INTERNET_OK = 1;
    public static final int INTERNET_CONNECTING = 2;
    public static final int INTERNET_FAILURE = 3;

    // Status
    public int Mode;
    public int TrackerStatus;
    public int GpsStatus;
    public int BluetoothStatus;
    public int InternetStatus;
    public int UploadByteCount;
    public int DownloadByteCount;

    // GPS status
    public long TimeInMillis;
    public double Latitude, Longitude;
    public int NumberOfSatellites;
    public double Hdop, HorzAccuracy;
    public double Altitude;
    public double Speed;
    public double NorthHeading;
}
