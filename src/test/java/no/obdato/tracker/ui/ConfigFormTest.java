/*
 * Drives the Configuration form of a running, registered MIDlet, entering bad and good values for
 * the reporting periods, minimum reporting distance and maximum horizontal accuracy. Each
 * validation message is checked, and accepted values must reach the Business's Config. The tests
 * run in name order and share one form, so test2 and test3 each press DOWN to reach the next row.
 */
package no.obdato.tracker.ui;

import static no.obdato.tracker.ui.MidletHarness.DOWN;
import static no.obdato.tracker.ui.MidletHarness.awaitText;
import static no.obdato.tracker.ui.MidletHarness.command;
import static no.obdato.tracker.ui.MidletHarness.key;
import static no.obdato.tracker.ui.MidletHarness.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import no.obdato.tracker.Business;
import no.obdato.tracker.Config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import trackserver.TrackServer;

/** The Configuration form and its dialogs, driven with the soft keys, arrows and number keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigFormTest {
    /**
     * A local replacement for the tracking server; startRegistered starts it and stop() stops it
     * after the class.
     */
    private static final TrackServer SERVER = new TrackServer(new String[0]);
    private static Business _business;

    @BeforeClass
    public static void start() throws Exception {
        // Registering a new account makes the Configuration command available; the Business is
        // read from the MIDlet's private field so the saved Config can be checked.
        _business = (Business) MidletHarness.field(MidletHarness.startRegistered(SERVER), "_business");
        command("Configuration");
        awaitText("Reporting Periods", 2000);
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    /** Presses OK and returns the Validation dialog's text, which OK closes again. */
    private static String rejected(String title) throws Exception {
        // OK on invalid input opens a Validation dialog instead of closing the form; the dialog's
        // own OK returns to the form with the given title.
        command("OK");
        String text = awaitText("Validation", 2000);
        command("OK");
        assertTrue(awaitText(title, 2000).contains(title));
        return text;
    }

    @Test
    public void test1_reportingPeriods() throws Exception {
        command("Select");
        awaitText("Min. reporting", 2000);
        keys("1#345"); // Min: "1 345"
        assertTrue(rejected("Reporting Periods").contains("One or both values are invalid"));
        command("Cancel");
        // Cancel discards the entry, so the row still shows the periods from before.
        assertTrue(awaitText("10 - 60 secs.", 2000).contains("10 - 60 secs."));

        command("Select");
        awaitText("Min. reporting", 2000);
        // Min 100 and max 50: each is in range, but their order is not.
        keys("00100");
        key(DOWN);
        keys("00050");
        assertTrue(rejected("Reporting Periods").contains("The minimum value cannot be greater than the maximum value"));
        command("Cancel");

        command("Select");
        awaitText("Min. reporting", 2000);
        // Zero is below the allowed range; only the minimum is typed here.
        keys("00000");
        assertTrue(rejected("Reporting Periods").contains("Value(s) out of range (1 - 99999 secs)"));
        command("Cancel");

        command("Select");
        awaitText("Min. reporting", 2000);
        keys("00005");
        key(DOWN);
        keys("00300");
        command("OK");
        assertTrue(awaitText("5 - 300 secs.", 2000).contains("5 - 300 secs."));
        Config config = _business.getConfig();
        assertEquals(5, config.getMinReportingPeriod());
        assertEquals(300, config.getMaxReportingPeriod());
    }

    @Test
    public void test2_minReportingDistance() throws Exception {
        key(DOWN);
        command("Select");
        awaitText("Min. Rep. Distance", 2000);
        // The # key adds a space, as in test1, so "1 5" is not a number.
        keys("1#5");
        assertTrue(rejected("Min. Rep. Distance").contains("Invalid value"));
        command("Cancel");

        command("Select");
        // 4 is one below the lowest allowed distance of 5.
        keys("004");
        assertTrue(rejected("Min. Rep. Distance").contains("Value is out of range (5 - 999 meters)"));
        command("Cancel");

        command("Select");
        keys("125");
        command("OK");
        assertTrue(awaitText("125 meters", 2000).contains("125 meters"));
        assertEquals(125, _business.getConfig().getMinReportingDistance());
    }

    @Test
    public void test3_maxHorzAccuracy() throws Exception {
        key(DOWN);
        command("Select");
        awaitText("Max. Horz. Accuracy", 2000);
        keys("04");
        assertTrue(rejected("Max. Horz. Accuracy").contains("Value is out of range (5 - 99 meters)"));
        command("Cancel");

        command("Select");
        keys("#9");
        command("OK");
        // The row shows its label and value on two lines, as collectText writes list rows.
        assertTrue(awaitText("9 meters", 2000).contains("Max Horz. Accuracy:\n9 meters"));
        assertEquals(9, _business.getConfig().getMaxHorzAccuracy());
    }
}
