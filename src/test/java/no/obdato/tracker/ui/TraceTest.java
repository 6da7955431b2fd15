/*
 * Checks that turning trace on takes effect only from the next launch. It clears record stores
 * from earlier runs and any old trace file, starts a registered MIDlet with file-based record
 * stores, and switches trace on through Settings. It confirms no trace file exists yet, exits,
 * then starts the MIDlet again and waits for the trace file's name and version lines.
 */
package no.obdato.tracker.ui;

import static no.obdato.tracker.ui.MidletHarness.DOWN;
import static no.obdato.tracker.ui.MidletHarness.FIRE;
import static no.obdato.tracker.ui.MidletHarness.UP;
import static no.obdato.tracker.ui.MidletHarness.awaitFile;
import static no.obdato.tracker.ui.MidletHarness.awaitText;
import static no.obdato.tracker.ui.MidletHarness.command;
import static no.obdato.tracker.ui.MidletHarness.key;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import trackserver.TrackServer;

public class TraceTest {
    private static final TrackServer SERVER = new TrackServer(new String[0]);

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    @Test
    public void traceTurnedOnWritesTheTraceFileAfterARestart() throws Exception {
        // The emulator keeps its data under this directory. Removing suite- entries makes the
        // first start here use default settings, so trace begins off.
        File home = new File(System.getProperty("user.home"), ".microemulator");
        File[] stores = home.listFiles();
        for (int i = 0; stores != null && i < stores.length; i++) {
            if (stores[i].getName().startsWith("suite-")) {
                MidletHarness.delete(stores[i]); // Record stores of earlier runs
            }
        }
        File trace = new File(home, "filesystem/SDCard/eddatrckr.txt");
        trace.delete();

        // With file-based record stores, the trace setting saved here survives the exit and is
        // read by the second start.
        EddaTrackerAgent agent = MidletHarness.startRegistered(SERVER, "--rms", "file");
        command("Settings");
        awaitText("Trace for debugging", 2000);
        // Trace for debugging is the sixth row, five steps down from GPS Source.
        for (int i = 0; i < 5; i++) {
            key(DOWN);
        }
        command("Select");
        awaitText("Trace", 2000);
        key(UP);
        key(FIRE);
        command("OK");
        awaitText("Trace for debugging:\nOn", 2000);
        command("Back");
        Thread.sleep(500);
        assertFalse(trace.exists()); // Trace starts with the MIDlet
        command("Exit");
        long end = System.currentTimeMillis() + 3000;
        while (MIDletBridge.getCurrentMIDlet() == agent && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        // The second start must give a new MIDlet instance, which is the one that reads the saved
        // setting and opens the trace.
        assertNotSame(agent, MidletHarness.start("--rms", "file"));
        // Waits up to 5 s for the version line; each line checked below is preceded by ": " and
        // ends in a newline.
        String text = awaitFile(trace, "MIDlet-Version", 5000);
        assertTrue(text, text.contains(": MIDlet-Name: Edda Tracker\n"));
        assertTrue(text, text.contains(": MIDlet-Version: 1.0.0\n"));
    }
}
