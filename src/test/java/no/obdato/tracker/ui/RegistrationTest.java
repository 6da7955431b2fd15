/*
 * Drives registration and account creation through the UI of a single MIDlet. The tests run in
 * name order, so each starts from the state the previous one left: no server, then a server
 * knowing one code, a successful registration, showing it, clearing it, and creating an account.
 * The server is created only in test2 and kept for the later tests. The Business object fetched
 * once in start is read directly to confirm what the dialogs report.
 */
package no.obdato.tracker.ui;

import static no.obdato.tracker.ui.MidletHarness.command;
import static no.obdato.tracker.ui.MidletHarness.awaitCommands;
import static no.obdato.tracker.ui.MidletHarness.awaitText;
import static no.obdato.tracker.ui.MidletHarness.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import no.obdato.tracker.Business;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import trackserver.TrackServer;

/**
 * The registration jobs, run in order in one MIDlet against the tracking server's
 * replacement on the loopback.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest {
    /**
     * Compared with assertEquals against the screen's commands, so both the labels and their order
     * must match; REGISTERED is the set shown after a registration or a new account.
     */
    private static final List UNREGISTERED = Arrays.asList("Exit", "Register with code", "Create account", "Minimize");
    private static final List REGISTERED = Arrays.asList("Settings", "Configuration", "Exit", "Show reg. info.",
        "Clear reg. info.", "Start", "Minimize");

    /**
     * Set by test2 and reused by every later test, whose registration and account calls need it
     * running.
     */
    private static TrackServer _server;
    private static Business _business;

    @BeforeClass
    public static void start() throws Exception {
        // Only the MIDlet's Business is kept, read by reflection; the tests reach the MIDlet
        // itself through the static harness calls.
        _business = (Business) MidletHarness.field(MidletHarness.start(), "_business");
    }

    @AfterClass
    public static void stop() throws Exception {
        _server.stop();
    }

    /** Registers with the code and returns the text of the dialog that tells how it went. */
    private static String register(String code, String outcome) throws Exception {
        command("Register with code");
        awaitText("5 digit code", 2000);
        keys(code);
        command("OK");
        String text = awaitText(outcome, 10000);
        command("OK");
        return text;
    }

    @Test
    public void test1_failsWhenTheServerIsNotRunning() throws Exception {
        // No server has been started yet, so the connection is refused and the dialog carries that
        // error text.
        String text = register("12345", "Failed to register");
        assertTrue(text, text.contains("Failed to register: Connection refused"));
        assertFalse(_business.isRegistered());
        assertEquals(UNREGISTERED, awaitCommands(UNREGISTERED, 2000));
    }

    @Test
    public void test2_failsWithTheServersMessageForAnUnknownCode() throws Exception {
        // This server knows only 12345, so 54321 is rejected with the server's own message; test3
        // later registers with 12345 on the same server.
        _server = new TrackServer(new String[] { "12345" });
        _server.start(TrackServer.PORT);
        String text = register("54321", "Failed to register");
        assertTrue(text, text.contains("Failed to register: Unknown registration code 54321"));
        assertFalse(_business.isRegistered());
        assertEquals(UNREGISTERED, awaitCommands(UNREGISTERED, 2000));
    }

    @Test
    public void test3_registersWithACodeOfFiveDigits() throws Exception {
        // Four digits are rejected before any server call. The input still holds 1234 after the
        // error is dismissed, so Backspace and then 45 make 12345.
        command("Register with code");
        keys("1234");
        command("OK");
        assertTrue(awaitText("must be 5 digits", 2000).contains("Registration code must be 5 digits"));
        command("OK");
        command("Backspace"); // 123
        keys("45");
        command("OK");
        assertTrue(awaitText("Registering completed", 10000).contains("Registering completed successfully"));
        command("OK");
        assertEquals(REGISTERED, awaitCommands(REGISTERED, 2000));
        // One registration so far, so the server holds exactly one device and the first value is
        // the one just made; a registration by code leaves the account name empty.
        TrackServer.Device device = (TrackServer.Device) _server.getDevices().values().iterator().next();
        assertEquals("account 12345", device.account);
        assertEquals(device.name, _business.getDeviceName());
        assertEquals("", _business.getAccountName());
    }

    @Test
    public void test4_showsTheDeviceOfTheRegistration() throws Exception {
        command("Show reg. info.");
        // The first registration's device is Device 1, and no Username line appears because no
        // account exists yet.
        String text = awaitText("Device 1", 2000);
        assertTrue(text, text.contains("Device:\nDevice 1"));
        assertFalse(text, text.contains("Username"));
        command("OK");
    }

    @Test
    public void test5_clearsTheRegistration() throws Exception {
        command("Clear reg. info.");
        awaitText("Do you really want to clear", 2000);
        // Cancel must leave the registration in place; only the second attempt, confirmed with OK,
        // clears it.
        command("Cancel");
        assertEquals(REGISTERED, awaitCommands(REGISTERED, 2000));
        assertTrue(_business.isRegistered());

        command("Clear reg. info.");
        awaitText("Do you really want to clear", 2000);
        command("OK");
        assertEquals(UNREGISTERED, awaitCommands(UNREGISTERED, 2000));
        assertFalse(_business.isRegistered());
    }

    @Test
    public void test6_createsAnAccountAndShowsIt() throws Exception {
        // Creating an account registers again, so the server makes a second device, Device 2. The
        // dialog and the info screen must show the same username and password that Business now
        // holds.
        command("Create account");
        awaitText("This will create an account", 2000);
        command("OK");
        String text = awaitText("New account", 10000);
        command("OK");
        assertEquals(REGISTERED, awaitCommands(REGISTERED, 2000));
        String name = _business.getAccountName();
        String password = _business.getAccountPassword();
        assertTrue(text, text.contains("Username:\n" + name + "\nPassword:\n" + password));
        assertTrue(name.startsWith("user"));

        command("Show reg. info.");
        text = awaitText("Username", 2000);
        assertTrue(text, text.contains("Device:\nDevice 2\nUsername:\n" + name + "\nPassword:\n" + password));
        command("OK");
    }
}
