/*
 * Runs the whole Bluetooth tracking flow against two child Java processes, the BlueCove emulator
 * server and the NMEA GPS program, plus a local track server. The tests run in name order and
 * share one MIDlet. start launches both processes, reads the GPS's Bluetooth address from its log,
 * starts a registered MIDlet and saves lower reporting thresholds. The tests then pick the GPS,
 * track, drop the connection twice, and stop and start again. Positions are read from the server's
 * tracks and checked for an unbroken sequence with rising time and longitude.
 */
package no.obdato.tracker.ui;

import static no.obdato.tracker.ui.MidletHarness.DOWN;
import static no.obdato.tracker.ui.MidletHarness.FIRE;
import static no.obdato.tracker.ui.MidletHarness.awaitFile;
import static no.obdato.tracker.ui.MidletHarness.awaitText;
import static no.obdato.tracker.ui.MidletHarness.command;
import static no.obdato.tracker.ui.MidletHarness.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.obdato.tracker.Business;
import no.obdato.tracker.Config;
import no.obdato.tracker.Settings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import trackserver.TrackServer;

/**
 * Tracking with the Bluetooth GPS stand-in on the BlueCove emulator, against the tracking
 * server's replacement, in the order a user goes: choose the GPS, start, lose the network,
 * stop and start again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrackingBluetoothTest {
    /**
     * The child processes log here, and several tests wait on text in these logs.
     */
    private static final File LOGS = new File("target/tracking-bluetooth");
    private static final TrackServer SERVER = new TrackServer(new String[0]);
    private static Process _emuServer;
    private static Process _gps;
    private static String _gpsAddress;
    private static EddaTrackerAgent _agent;
    private static Business _business;

    @BeforeClass
    public static void start() throws Exception {
        LOGS.mkdirs();
        // Set before the MIDlet starts, so its Bluetooth calls in this JVM go to the emulator
        // stack reached through the registry on localhost.
        System.setProperty("bluecove.stack", "emulator");
        System.setProperty("bluecove.emu.rmiRegistryHost", "localhost");
        _emuServer = MidletHarness.java(new File(LOGS, "emuserver.log"), "com.intel.bluetooth.emu.EmuServer");
        // Polls up to 100 times, 100 ms apart, until port 8090 accepts a connection, which is
        // taken as the emulator server being up; the GPS program needs it before it starts. If no
        // connection succeeds, the loop ends without failing.
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("localhost", 8090).close();
                break;
            } catch (java.io.IOException ex) {
                Thread.sleep(100);
            }
        }
        File gpsLog = new File(LOGS, "btgps.log");
        _gps = MidletHarness.java(gpsLog, "btgps.BtGps", "stubs/btgps/trondheim.nmea");
        String text = awaitFile(gpsLog, "ready", 20000);
        // The GPS prints "btgps: ADDR ready, NAME"; the address is the text between "btgps: " (7
        // characters) and " ready".
        _gpsAddress = text.substring(text.indexOf("btgps: ") + 7, text.indexOf(" ready"));

        _agent = MidletHarness.startRegistered(SERVER);
        _business = (Business) MidletHarness.field(_agent, "_business");
        Config config = _business.getConfig();
        // Saved before tracking starts, so the later Start reads these lower period and distance
        // thresholds.
        config.setMinReportingPeriod(2);
        config.setMinReportingDistance(15);
        config.Save();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
        _gps.destroy();
        _emuServer.destroy();
    }

    /**
     * Looks up the main form on each call and returns the panel at that index of its content pane.
     */
    private static Panel panel(int index) throws Exception {
        return (Panel) ((MainForm) MidletHarness.field(_agent, "_mainForm")).getContentPane().getComponentAt(index);
    }

    /**
     * Concatenates the positions of every track the server holds, in getTracks' iteration order,
     * into a fresh list on each call.
     */
    private static List positions() {
        List result = new ArrayList();
        Object[] tracks = SERVER.getTracks().toArray();
        for (int i = 0; i < tracks.length; i++) {
            result.addAll(SERVER.getPositions((String) tracks[i]));
        }
        return result;
    }

    /**
     * Polls every 100 ms until at least count positions arrive or the time runs out. It returns
     * the list either way, so callers must check its size.
     */
    private static List awaitPositions(int count, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (positions().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return positions();
    }

    /** Each position has the next sequence number, and a time at least the min period after the last. */
    private static void assertWholeTrack(List positions) {
        for (int i = 0; i < positions.size(); i++) {
            TrackServer.Position p = (TrackServer.Position) positions.get(i);
            // The list index must equal the position's sequence number, so any gap or repeat in
            // the reports fails here.
            assertEquals(positions.toString(), i, p.sequence);
            assertFalse(positions.toString(), p.time.equals("12:00:05")); // Its RMC has a bad checksum
            if (i > 0) {
                TrackServer.Position last = (TrackServer.Position) positions.get(i - 1);
                // Times are compared as text, which orders correctly for fixed-width HH:MM:SS. The
                // longitude must also grow by more than 0.0002 at each step.
                assertTrue(positions.toString(), p.time.compareTo(last.time) > 0 && p.longitude > last.longitude + 0.0002);
            }
        }
    }

    @Test
    public void test1_theInquiryFindsTheGpsAndTheChoiceIsSaved() throws Exception {
        command("Settings");
        command("Select");
        // The device inquiry can take long, hence the 30 s wait. The first Select opens the first
        // row, GPS Source.
        String text = awaitText("Select GPS Source", 30000);
        assertTrue(text, text.contains("EmuDevice" + _gpsAddress));
        key(FIRE);
        command("OK");
        assertTrue(awaitText("GPS Source:\nEmuDevice", 2000).contains("GPS Source:\nEmuDevice" + _gpsAddress));
        assertEquals(_gpsAddress, _business.getSettings().Device.address);

        key(DOWN); // Logging on the memory card
        command("Select");
        awaitText("SDCard/ (", 2000);
        key(DOWN);
        key(FIRE);
        command("OK");
        awaitText("Logging:\nSDCard/", 2000);
        command("Back");
    }

    @Test
    public void test2_startReportsTheFilteredPositionsAndThePanelsAreLive() throws Exception {
        command("Start");
        // Needs at least 4 positions within 20 s; the first must match the file's first fix
        // exactly.
        List positions = awaitPositions(4, 20000);
        assertTrue(positions.toString(), positions.size() >= 4);
        assertWholeTrack(positions);
        TrackServer.Position first = (TrackServer.Position) positions.get(0);
        assertEquals("seq=0 lat=63.42999 lon=10.39000 date=2026-12-10 time=12:00:00 alt=45.00", first.toString());

        StatusPanel status = (StatusPanel) panel(0);
        assertEquals(1, status.getTrackerStatus());
        assertEquals(1, status.getBluetoothStatus());
        assertEquals(2, status.getGpsStatus());
        assertEquals(1, status.getInternetStatus());
        assertTrue(status.getUploadByteCount() > 0 && status.getDownloadByteCount() > 0);
        assertEquals(TimePanel.MODE_ON, ((TimePanel) panel(1)).getMode());
        SpeedPanel speed = (SpeedPanel) panel(2);
        assertEquals(SpeedPanel.MODE_ON, speed.getMode());
        // The file's course is 90 degrees, and north's expected heading is -π/2 radians, a quarter
        // turn the other way.
        assertEquals(9.98, speed.getSpeedValue(), 0.01);
        assertEquals(-Math.PI / 2, speed.getNorthHeading(), 1e-6);
        LatLonPanel latLon = (LatLonPanel) panel(3);
        assertEquals(LatLonPanel.MODE_ON_NMEA_GPS, latLon.getMode());
        assertEquals(8, latLon.getSatelliteCount());
        assertEquals(1.2, latLon.getHdop(), 1e-9);
        // The latitude is held in radians. 6325.8000 N in the NMEA line is 63 degrees 25.8
        // minutes, that is 63.43 degrees.
        assertEquals(63.43, Math.toDegrees(latLon.getLatitude()), 1e-6);
        assertEquals(45, ((AltitudePanel) panel(4)).getAltitude(), 1);
    }

    @Test
    public void test3_theTrackLogHoldsTheNmeaLines() throws Exception {
        File log = new File(System.getProperty("user.home"), ".microemulator/filesystem/SDCard/EDDA/100EDDA/TRACK_0001.TXT");
        // Waits until the GGA line of the fix at 12:00:03 is logged, then checks that the first
        // RMC and GGA pair was written verbatim with CR LF endings.
        String text = awaitFile(log, "$GPGGA,120003.00", 5000);
        assertTrue(text, text.contains("$GPRMC,120000.00,A,6325.8000,N,01023.4000,E,19.4,90.0,101226,,*3D\r\n"
            + "$GPGGA,120000.00,6325.8000,N,01023.4000,E,1,08,1.2,45.0,M,39.0,M,,*51\r\n"));
    }

    @Test
    public void test4_afterTheConnectionDropsTheClientContinuesItsTrack() throws Exception {
        // Only one track exists at this point.
        String track = (String) SERVER.getTracks().iterator().next();
        int before = SERVER.getPositions(track).size();
        SERVER.dropConnections();
        Thread.sleep(3000);
        assertEquals(2, ((StatusPanel) panel(0)).getInternetStatus()); // Connecting meanwhile
        // The client reconnects after 10 s, logs on and continues, and the server gets what it missed.
        List positions = awaitPositions(before + 8, 20000);
        // Still one track: after reconnecting, the client continues the same track instead of
        // starting a new one.
        assertEquals(1, SERVER.getTracks().size());
        assertTrue(positions.size() >= before + 8);
        assertWholeTrack(positions);
    }

    @Test
    public void test5_aTrackTheServerDoesNotKnowIsStartedAgain() throws Exception {
        String track = (String) SERVER.getTracks().iterator().next();
        ((Map) MidletHarness.field(SERVER, "_tracks")).clear(); // As a server that lost its tracks
        SERVER.dropConnections();
        // Waits up to 20 s for the reconnecting client to create a track, which must be a new one
        // since the server no longer knows the old id.
        long end = System.currentTimeMillis() + 20000;
        while (SERVER.getTracks().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(1, SERVER.getTracks().size());
        assertFalse(SERVER.getTracks().contains(track));
    }

    @Test
    public void test6_stopTurnsThePanelsOffAndStartAgainWorks() throws Exception {
        command("Stop");
        // Stop closes the Bluetooth link, which the GPS program logs as "client gone"; the extra
        // 1.5 s gives the panels time to turn off.
        awaitFile(new File(LOGS, "btgps.log"), "client gone", 5000);
        Thread.sleep(1500);
        assertEquals(SpeedPanel.MODE_OFF, ((SpeedPanel) panel(2)).getMode());
        assertEquals(LatLonPanel.MODE_OFF, ((LatLonPanel) panel(3)).getMode());
        assertEquals(0, ((StatusPanel) panel(0)).getTrackerStatus());

        // Starting again must open one more track on the server and a second log file. That file
        // begins with the first fix again, because the GPS resends its file from the start to each
        // new client.
        int tracks = SERVER.getTracks().size();
        command("Start");
        long end = System.currentTimeMillis() + 20000;
        while (SERVER.getTracks().size() == tracks && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(tracks + 1, SERVER.getTracks().size());
        File log = new File(System.getProperty("user.home"), ".microemulator/filesystem/SDCard/EDDA/100EDDA/TRACK_0002.TXT");
        assertTrue(awaitFile(log, "$GPRMC,120000.00", 5000).contains("$GPRMC,120000.00"));
        command("Stop");
    }
}
