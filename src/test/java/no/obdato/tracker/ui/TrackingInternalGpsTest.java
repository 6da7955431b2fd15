/*
 * Checks tracking through the location API instead of Bluetooth. System properties enable the API
 * and name a file of fixes before the registered MIDlet starts. The test then turns on logging to
 * the memory card, lowers the reporting thresholds and starts tracking. It waits for at least
 * three positions on the server, then checks the first position, the panels and the logged line
 * before stopping.
 */
package no.obdato.tracker.ui;

import static no.obdato.tracker.ui.MidletHarness.awaitFile;
import static no.obdato.tracker.ui.MidletHarness.awaitText;
import static no.obdato.tracker.ui.MidletHarness.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import no.obdato.tracker.Business;
import no.obdato.tracker.Config;
import no.obdato.tracker.Settings;

import org.junit.AfterClass;
import org.junit.Test;

import trackserver.TrackServer;

/** Tracking with the phone's own GPS: the location stand-in fed by its file of fixes. */
public class TrackingInternalGpsTest {
    private static final TrackServer SERVER = new TrackServer(new String[0]);

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    @Test
    public void startReportsTheFixesOfTheInternalGpsAndLogsThem() throws Exception {
        // Both properties are set before startRegistered, so the MIDlet sees the location API when
        // it starts; location.fixes names the file of fixes to play back.
        System.setProperty("microedition.location.version", "1.0");
        System.setProperty("location.fixes", "stubs/location/trondheim.fixes");
        EddaTrackerAgent agent = MidletHarness.startRegistered(SERVER);
        Business business = (Business) MidletHarness.field(agent, "_business");
        Settings settings = business.getSettings();
        assertEquals("Internal GPS", settings.Device.name); // The default where the Location API is
        // Written straight into Settings and saved, without the form, so logging goes to the
        // SDCard/ root.
        settings.LoggingEnabled = true;
        settings.LoggingRoot = "SDCard/";
        settings.Save();
        Config config = business.getConfig();
        config.setMinReportingPeriod(2);
        config.setMinReportingDistance(15);
        config.Save();

        command("Start");
        long end = System.currentTimeMillis() + 20000;
        // The track set is checked for emptiness first, since iterator().next() on an empty set
        // would throw; the wait ends at 3 positions or after 20 s.
        while ((SERVER.getTracks().isEmpty() || SERVER.getPositions((String) SERVER.getTracks().iterator().next()).size() < 3)
            && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        List positions = SERVER.getPositions((String) SERVER.getTracks().iterator().next());
        assertTrue(positions.toString(), positions.size() >= 3);
        TrackServer.Position first = (TrackServer.Position) positions.get(0);
        assertEquals(63.43, first.latitude, 1e-5);
        assertEquals(10.39, first.longitude, 1e-5);
        assertEquals(45.0, first.altitude, 0.01);

        MainForm form = (MainForm) MidletHarness.field(agent, "_mainForm");
        LatLonPanel latLon = (LatLonPanel) form.getContentPane().getComponentAt(3);
        assertEquals(LatLonPanel.MODE_ON_INTERNAL_GPS, latLon.getMode());
        assertEquals(8, latLon.getHorzAccuracy(), 1e-6);
        assertEquals(10, ((SpeedPanel) form.getContentPane().getComponentAt(2)).getSpeedValue(), 1e-6);
        // Bluetooth status stays 0 because no Bluetooth device is used.
        assertEquals(0, ((StatusPanel) form.getContentPane().getComponentAt(0)).getBluetoothStatus());

        File log = new File(System.getProperty("user.home"), ".microemulator/filesystem/SDCard/EDDA/100EDDA/TRACK_0001.TXT");
        String text = awaitFile(log, "\t10.390201\t", 5000);
        // Waiting for a later fix's longitude, 10.390201, ensures the first fix's tab-separated
        // line, ended by CR LF, is already written.
        assertTrue(text, text.contains("\t63.43\t10.39\t10.0\t90.0\t45.0\t8.0\tNaN\r\n"));
        command("Stop");
        // Stop returns to the main form, whose text includes its title.
        assertTrue(awaitText("Edda Tracker", 2000).contains("Edda Tracker"));
    }
}
