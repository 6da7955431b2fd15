/*
 * Checks that Settings and Config read their fields from a Preferences store, falling back to
 * defaults when nothing is saved. Save must write every field so that a fresh Preferences of the
 * same name reads each one back.
 */
package no.obdato.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import no.obdato.tools.MemoryRms;
import no.obdato.tools.Preferences;

import org.junit.Before;
import org.junit.Test;

public class SettingsConfigTest {
    private Preferences _prefs;

    @Before
    public void setUp() throws Exception {
        // The record store is installed before every test, not once per class.
        MemoryRms.install();
        _prefs = new Preferences("gpsagent");
    }

    @Test
    public void defaultsWhenNothingIsSaved() {
        Settings settings = new Settings(_prefs);
        assertNull(settings.Device);
        assertFalse(settings.LoggingEnabled);
        assertNull(settings.LoggingRoot);
        assertEquals(Settings.LAT_LON_FORMAT_DEGREES_MINUTES_SECONDS, settings.LatLonFormat);
        assertEquals(Settings.UNITS_OF_MEASURE_METRIC, settings.UnitsOfMeasure);
        assertEquals(Settings.TIME_FORMAT_24H_CLOCK, settings.TimeFormat);

        // Config falls back to its DEFAULT_ constants for the reporting limits.
        Config config = new Config(_prefs);
        assertEquals(Config.DEFAULT_MIN_REPORTING_PERIOD, config.getMinReportingPeriod());
        assertEquals(Config.DEFAULT_MAX_REPORTING_PERIOD, config.getMaxReportingPeriod());
        assertEquals(Config.DEFAULT_MIN_REPORTING_DISTANCE, config.getMinReportingDistance());
        assertEquals(Config.DEFAULT_MAX_HORZ_ACCURACY, config.getMaxHorzAccuracy());
    }

    @Test
    public void settingsSaveAndLoadEveryField() throws Exception {
        Settings settings = new Settings(_prefs);
        // The device's name and address are saved and read back as two separate values.
        settings.Device = new BluetoothDevice();
        settings.Device.name = "GPS 1";
        settings.Device.address = "000B0D123456";
        settings.LoggingEnabled = true;
        settings.LoggingRoot = "SDCard/";
        settings.LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES_MINUTES;
        settings.UnitsOfMeasure = Settings.UNITS_OF_MEASURE_NAUTICAL;
        settings.MetersPerSecond = true;
        settings.TimeFormat = Settings.TIME_FORMAT_12H_CLOCK;
        settings.TraceEnabled = true;
        settings.Save();

        // A new Preferences is opened so the values come from the store, not from objects still in
        // memory.
        Settings loaded = new Settings(new Preferences("gpsagent"));
        assertEquals("GPS 1", loaded.Device.name);
        assertEquals("000B0D123456", loaded.Device.address);
        assertTrue(loaded.LoggingEnabled);
        assertEquals("SDCard/", loaded.LoggingRoot);
        assertEquals(Settings.LAT_LON_FORMAT_DEGREES_MINUTES, loaded.LatLonFormat);
        assertEquals(Settings.UNITS_OF_MEASURE_NAUTICAL, loaded.UnitsOfMeasure);
        assertTrue(loaded.MetersPerSecond);
        assertEquals(Settings.TIME_FORMAT_12H_CLOCK, loaded.TimeFormat);
        assertTrue(loaded.TraceEnabled);

        // The internal GPS has no address; logging off saves no root.
        loaded.Device.name = "Internal GPS";
        // The second save must clear what the first wrote: a null address and a null root read
        // back as null, not as the earlier strings.
        loaded.Device.address = null;
        loaded.LoggingEnabled = false;
        loaded.LoggingRoot = null;
        // Between the defaults and the two saves, each of three lat/lon formats, three unit
        // systems and three time formats is seen.
        loaded.LatLonFormat = Settings.LAT_LON_FORMAT_DEGREES;
        loaded.UnitsOfMeasure = Settings.UNITS_OF_MEASURE_IMPERIAL;
        loaded.TimeFormat = Settings.TIME_FORMAT_UTC;
        loaded.Save();

        Settings internal = new Settings(new Preferences("gpsagent"));
        assertEquals("Internal GPS", internal.Device.name);
        assertNull(internal.Device.address);
        assertFalse(internal.LoggingEnabled);
        assertNull(internal.LoggingRoot);
        assertEquals(Settings.LAT_LON_FORMAT_DEGREES, internal.LatLonFormat);
        assertEquals(Settings.UNITS_OF_MEASURE_IMPERIAL, internal.UnitsOfMeasure);
        assertEquals(Settings.TIME_FORMAT_UTC, internal.TimeFormat);
    }

    @Test
    public void configSavesAndLoadsEveryField() throws Exception {
        Config config = new Config(_prefs);
        // Area mode, with its centre and radius, is stored along with the reporting limits.
        config.setMode(Config.MODE_AREA_LEAVE);
        config.setUpdateConfigPollPeriod(30);
        config.setMinReportingPeriod(5);
        config.setMaxReportingPeriod(300);
        config.setMinReportingDistance(50);
        config.setMaxHorzAccuracy(25);
        config.setCenterOfAreaLat(Math.toRadians(63.5));
        config.setCenterOfAreaLon(Math.toRadians(-10.25));
        config.setAreaRadius(400);
        config.Save();

        Config loaded = new Config(new Preferences("gpsagent"));
        assertEquals(Config.MODE_AREA_LEAVE, loaded.getMode());
        assertEquals(30, loaded.getUpdateConfigPollPeriod());
        assertEquals(5, loaded.getMinReportingPeriod());
        assertEquals(300, loaded.getMaxReportingPeriod());
        assertEquals(50, loaded.getMinReportingDistance());
        assertEquals(25, loaded.getMaxHorzAccuracy());
        // The centre is set in radians and compared in degrees within 1e-6, so the store need not
        // keep the double exactly.
        assertEquals(63.5, Math.toDegrees(loaded.getCenterOfAreaLat()), 1e-6);
        assertEquals(-10.25, Math.toDegrees(loaded.getCenterOfAreaLon()), 1e-6);
        assertEquals(400, loaded.getAreaRadius());
    }
}
