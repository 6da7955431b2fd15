/*
 * Walks each row of the Settings form with arrow and fire keys. After each dialog closes, it
 * checks that the form text shows the new choice. It then checks the values saved in Settings, and
 * that the main form's panels picked up the new time format, units and coordinate format. The
 * registered MIDlet runs against a server that knows no codes.
 */
package no.obdato.tracker.ui;

import static no.obdato.tracker.ui.MidletHarness.DOWN;
import static no.obdato.tracker.ui.MidletHarness.FIRE;
import static no.obdato.tracker.ui.MidletHarness.UP;
import static no.obdato.tracker.ui.MidletHarness.awaitText;
import static no.obdato.tracker.ui.MidletHarness.command;
import static no.obdato.tracker.ui.MidletHarness.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import no.obdato.tracker.Business;
import no.obdato.tracker.Settings;

import org.junit.AfterClass;
import org.junit.Test;

import trackserver.TrackServer;

/** The Settings form and its dialogs, driven with the soft keys and arrows. */
public class SettingsFormTest {
    /**
     * Shared by the class's test and stopped once after it.
     */
    private static final TrackServer SERVER = new TrackServer(new String[0]);

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    /**
     * Presses the keys one at a time, in array order.
     */
    private static void keys(int[] keys) throws Exception {
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
        }
    }

    /** Selects the list's next row, changes its dialog with the keys and closes it with the command. */
    private static String change(String dialogText, int[] keys, String command) throws Exception {
        key(DOWN);
        command("Select");
        awaitText(dialogText, 3000);
        keys(keys);
        command(command);
        Thread.sleep(300);
        return MidletHarness.screenText();
    }

    @Test
    public void eachSettingShowsItsChoiceAndOkSavesIt() throws Exception {
        EddaTrackerAgent agent = MidletHarness.startRegistered(SERVER);
        Business business = (Business) MidletHarness.field(agent, "_business");
        command("Settings");
        // The defaults of a fresh start, listed in row order. GPS Source is the first row, so the
        // first change moves down to Logging.
        String text = awaitText("GPS Source", 2000);
        assertTrue(text, text.contains("Logging:\nOff\nLatitude/Longitude Format:\nE.g: 63\u00b0 43\u2032 23.12\u2033 N\n"
            + "Units of Measure:\nMetric\nTime Format:\n24H Clock\nTrace for debugging:\nOff"));

        // In the Logging dialog, DOWN then FIRE picks the choice after Off, the SDCard/ root.
        text = change("SDCard/ (", new int[] { DOWN, FIRE }, "OK");
        assertTrue(text, text.contains("Logging:\nSDCard/\n"));
        text = change("E.g: 63.12345", new int[] { UP, UP, FIRE }, "OK");
        assertTrue(text, text.contains("Latitude/Longitude Format:\nE.g: 63.12345\u00b0 N\n"));
        // The units dialog takes two picks: the first DOWN and FIRE choose Imperial, and two more
        // DOWNs and a FIRE turn on speed in m/s.
        text = change("Speed in m/s", new int[] { DOWN, FIRE, DOWN, DOWN, FIRE }, "OK");
        assertTrue(text, text.contains("Units of Measure:\nImperial, speed in m/s\n"));
        // Cancel discards the pick, so the row still reads 24H Clock. Because change always steps
        // down first, UP moves back to Units of Measure, and the next change lands on Time Format
        // again.
        text = change("12H Clock", new int[] { DOWN, FIRE }, "Cancel");
        assertTrue(text, text.contains("Time Format:\n24H Clock\n"));
        key(UP);
        text = change("12H Clock", new int[] { DOWN, FIRE }, "OK");
        assertTrue(text, text.contains("Time Format:\n12H Clock\n"));
        text = change("Trace", new int[] { UP, FIRE }, "OK");
        assertTrue(text, text.contains("Trace for debugging:\nOn"));

        // Confirms that OK saved each choice to the Settings object, not only to the form's text.
        Settings settings = business.getSettings();
        assertEquals("SDCard/", settings.LoggingRoot);
        assertEquals(Settings.LAT_LON_FORMAT_DEGREES, settings.LatLonFormat);
        assertEquals(Settings.UNITS_OF_MEASURE_IMPERIAL, settings.UnitsOfMeasure);
        assertTrue(settings.MetersPerSecond);
        assertEquals(Settings.TIME_FORMAT_12H_CLOCK, settings.TimeFormat);
        assertTrue(settings.TraceEnabled);

        // Back on the main form, the panels show the new format and units.
        command("Back");
        awaitText("Edda Tracker", 2000);
        MainForm form = (MainForm) MidletHarness.field(agent, "_mainForm");
        // Panels are read by their position in the content pane: 0 status, 1 time, 2 speed, 3
        // latitude/longitude, 4 altitude.
        assertEquals(SpeedPanel.SPEED_UNIT_METERS_PER_SEC, ((SpeedPanel) form.getContentPane().getComponentAt(2)).getSpeedUnit());
        assertEquals(AltitudePanel.ALTITUDE_UNIT_FEET, ((AltitudePanel) form.getContentPane().getComponentAt(4)).getAltitudeUnit());
        assertEquals(Settings.TIME_FORMAT_12H_CLOCK, ((TimePanel) form.getContentPane().getComponentAt(1)).getTimeFormat());
        assertEquals(69920 | 2, ((LatLonPanel) form.getContentPane().getComponentAt(3)).getLatitudeLongitudeFormat());
    }
}
