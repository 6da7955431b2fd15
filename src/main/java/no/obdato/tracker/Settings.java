/*
 * Loads user preferences from a string key/value Preferences store into public fields in the
 * constructor, and writes them back in Save. Each stored string is mapped to an int constant or a
 * boolean, with a default when the key is missing or empty. Save writes strings that the
 * constructor maps back to the same values, so a load followed by a save keeps the settings.
 * Callers may edit the fields freely between construction and Save, which also persists the store.
 */
package no.obdato.tracker;

import javax.microedition.rms.RecordStoreException;

import no.obdato.tools.Preferences;

public class Settings {

    /**
     * These numbers are only field values and switch labels; what is persisted is the string
     * written for each one in Save.
     */
    public static final int LAT_LON_FORMAT_DEGREES = 0;
    public static final int LAT_LON_FORMAT_DEGREES_MINUTES = 1;
    public static final int LAT_LON_FORMAT_DEGREES_MINUTES_SECONDS = 2;

    public static final int UNITS_OF_MEASURE_METRIC = 0;
    public static final int UNITS_OF_MEASURE_IMPERIAL = 1;
    public static final int UNITS_OF_MEASURE_NAUTICAL = 2;

    public static final int TIME_FORMAT_UTC = 0;
    public static final int TIME_FORMAT_12H_CLOCK = 1;
    public static final int TIME_FORMAT_24H_CLOCK = 2;

    /**
     * Null means no GPS device is chosen. A device with a null address stands for the internal
     * source, stored under the marker address.
     */
    public BluetoothDevice Device;
    public boolean LoggingEnabled;
    public String LoggingRoot;
    public String Hostname;
    public short PortNumber;

    public int LatLonFormat;
    public int UnitsOfMeasure;
    public boolean MetersPerSecond;
    public int TimeFormat;
    public boolean TraceEnabled;

    private Preferences _preferences;
    private static final String INTERNAL_GPS_SOURCE_ADDRESS = "INTERNAL";

    public Settings(Preferences preferences) {
        _preferences = preferences;

        // Gps
        String bluetoothName = _preferences.get("BluetoothName");
        String bluetoothAddress = _preferences.get("BluetoothAddress");
        // Both name and address must be non-empty; if either is missing, Device stays null.
        if ((bluetoothName != null) && (!bluetoothName.equals(""))
            && (bluetoothAddress != null) && (!bluetoothAddress.equals(""))) {
            Device = new BluetoothDevice();
            Device.name = bluetoothName;
            // The marker address is turned into null here, and Save turns a null address back into
            // the marker, so the internal source survives a round trip.
            if (bluetoothAddress.equals(INTERNAL_GPS_SOURCE_ADDRESS))
                Device.address = null;
            else
                Device.address = bluetoothAddress;
        }

        String loggingEnabled = _preferences.get("LoggingEnabled");
        // Only the exact string "True" enables logging; "true" or any other text gives false.
        LoggingEnabled = (loggingEnabled != null) && loggingEnabled.equals("True");

        String loggingRoot = _preferences.get("LoggingRoot");
        // An empty stored path is normalised to null.
        LoggingRoot = (loggingRoot != null) && !loggingRoot.equals("") ? loggingRoot : null;

        // Misc
        String latLonFormatStr = _preferences.get("LatLonFmt");
        // Any unrecognised non-empty value falls back to degrees-minutes-seconds, the same as a
        // missing value.
        if ((latLonFormatStr != null) && !latLonFormatStr.equals("")) {
            if (latLonFormatStr.equals("Degs"))
                LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES;
            else
            if (latLonFormatStr.equals("DegsMins"))
                LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES_MINUTES;
            else
                LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES_MINUTES_SECONDS;
        }
        else
            LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES_MINUTES_SECONDS;

        String unitOfMeasureStr = _preferences.get("UnitOfMeasure");
        if ((unitOfMeasureStr != null) && !unitOfMeasureStr.equals("")) {
            if (unitOfMeasureStr.equals("Imperial"))
                UnitsOfMeasure = Settings.UNITS_OF_MEASURE_IMPERIAL;
            else
            if (unitOfMeasureStr.equals("Nautical"))
                UnitsOfMeasure = Settings.UNITS_OF_MEASURE_NAUTICAL;
            else
                UnitsOfMeasure = Settings.UNITS_OF_MEASURE_METRIC;
        }
        else
            UnitsOfMeasure = Settings.UNITS_OF_MEASURE_METRIC;

        String metersPerSecond = _preferences.get("MetersPerSecond");
        if ((metersPerSecond != null) && !metersPerSecond.equals(""))
        {
            if (metersPerSecond.equals("True"))
                MetersPerSecond = true;
            else
                MetersPerSecond = false;
        }
        else
            MetersPerSecond = false;

        String timeFormat = _preferences.get("TimeFormat");
        // Only "12H" and "UTC" are matched explicitly; "24H", any other text or a missing value
        // all give the 24-hour clock.
        if ((timeFormat != null) && !timeFormat.equals(""))
        {
            if (timeFormat.equals("12H"))
                TimeFormat = Settings.TIME_FORMAT_12H_CLOCK;
            else
            if (timeFormat.equals("UTC"))
                TimeFormat = Settings.TIME_FORMAT_UTC;
            else
                TimeFormat = Settings.TIME_FORMAT_24H_CLOCK;
        }
        else
            TimeFormat = Settings.TIME_FORMAT_24H_CLOCK;

        String traceEnabled = _preferences.get("TraceEnabled");
        TraceEnabled = (traceEnabled != null) && traceEnabled.equals("True");
    }

    /**
     * A RecordStoreException is printed and swallowed, so the caller is not told whether the save
     * succeeded.
     */
    public void Save() {
        try {
            if (Device != null) {
                if (Device.address == null) {
                    _preferences.put("BluetoothName", Device.name);
                    _preferences.put("BluetoothAddress", INTERNAL_GPS_SOURCE_ADDRESS);
                }
                else {
                    _preferences.put("BluetoothName", Device.name);
                    _preferences.put("BluetoothAddress", Device.address);
                }
            } else {
                // Empty strings clear the device, so the next constructor leaves Device null.
                _preferences.put("BluetoothName", "");
                _preferences.put("BluetoothAddress", "");
            }

            _preferences.put("LoggingEnabled", LoggingEnabled ? "True" : "False");
            _preferences.put("LoggingRoot", LoggingRoot);

            switch (LatLonFormat) {
                case LAT_LON_FORMAT_DEGREES:
                    _preferences.put("LatLonFmt", "Degs");
                    break;

                case LAT_LON_FORMAT_DEGREES_MINUTES:
                    _preferences.put("LatLonFmt", "DegsMins");
                    break;

                default:
                    // "DegsMinsSecs" is not matched by name in the constructor but reloads
                    // correctly through its fallback branch.
                    _preferences.put("LatLonFmt", "DegsMinsSecs");
                    break;
            }

            switch (UnitsOfMeasure) {
                case Settings.UNITS_OF_MEASURE_IMPERIAL:
                    _preferences.put("UnitOfMeasure", "Imperial");
                    break;

                case Settings.UNITS_OF_MEASURE_METRIC:
                    _preferences.put("UnitOfMeasure", "Metric");
                    break;

                default:
                    // Any value other than imperial or metric, including an out-of-range int, is
                    // stored as Nautical.
                    _preferences.put("UnitOfMeasure", "Nautical");
                    break;
            }

            _preferences.put("MetersPerSecond", MetersPerSecond ? "True" : "False");

            switch (TimeFormat) {
                case Settings.TIME_FORMAT_12H_CLOCK:
                    _preferences.put("TimeFormat", "12H");
                    break;

                case Settings.TIME_FORMAT_24H_CLOCK:
                    _preferences.put("TimeFormat", "24H");
                    break;

                default:
                    // Covers UTC and any out-of-range int, both of which reload as UTC.
                    _preferences.put("TimeFormat", "UTC");
                    break;
            }

            _preferences.put("TraceEnabled", TraceEnabled ? "True" : "False");

            _preferences.save();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

}
