/*
 * Converts latitude, longitude, altitude and time-of-day values into integer counts of fixed
 * least-significant-bit units, and defines the byte category codes for register, logon, track and
 * navigation messages.
 */
package no.obdato.tracker;

public final class Asterix {


    // Encoding Functions

    public static int fromLatitude(double lat) {
        // Division followed by the int cast truncates toward zero, so a negative input is rounded
        // up toward zero rather than down.
        return (int) (lat / LATITUDE_LSB);
    }

    public static int fromLongitude(double lon) {
        return (int) (lon / LONGITUDE_LSB);
    }

    public static int fromAltitude(double altitude) {
        return (int) (altitude / ALTITUDE_LSB);
    }

    public static int fromTimeInMillis(long timeInMillis) {
        // Only the milliseconds since midnight are kept. For example, 90061000 % 86400000 gives
        // 3661000, which is then expressed in seconds and divided by the time unit.
        int msecs = (int) (timeInMillis % 86400000L);
        return (int) (msecs / 1000.0 / TIME_LSB);
    }

    public static final byte REGISTER_REQUEST_CATEGORY = 0x01;
    public static final byte REGISTER_RESPONSE_CATEGORY = 0x02;
    public static final byte LOGON_REQUEST_CATEGORY = 0x03;
    public static final byte LOGON_RESPONSE_CATEGORY = 0x04;
    public static final byte NEW_TRACK_REQUEST_CATEGORY = 0x05;
    public static final byte NEW_TRACK_RESPONSE_CATEGORY = 0x06;
    public static final byte CONTINUE_TRACK_REQUEST_CATEGORY = 0x07;
    public static final byte CONTINUE_TRACK_RESPONSE_CATEGORY = 0x08;
    public static final byte REGISTER_REQUEST2_CATEGORY = 0x09;
    public static final byte REGISTER_RESPONSE2_CATEGORY = 0x0a;
    public static final byte NAVIGATION_INFORMATION_CATEGORY = 0x65;
    public static final double LATITUDE_LSB = 1.8725351414619643e-07;
    public static final double LONGITUDE_LSB = 3.7450702829239286e-07;
    public static final double TIME_LSB = 0.00514984130859375;
    public static final double ALTITUDE_LSB = 0.01;

}
