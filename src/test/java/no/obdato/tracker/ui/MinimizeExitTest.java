/*
 * Checks the pause, resume and exit cycle of one MIDlet. It starts the MIDlet and reads its main
 * form, timer and command list by reflection. It then issues Minimize and polls until the paused
 * flag is set, and resumes through the emulator bridge, expecting the very same objects back.
 * Finally it issues Exit and checks that the MIDlet is replaced and its timer is shut down.
 */
package no.obdato.tracker.ui;

import static no.obdato.tracker.ui.MidletHarness.command;
import static no.obdato.tracker.ui.MidletHarness.commands;
import static no.obdato.tracker.ui.MidletHarness.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MinimizeExitTest {
    @Test
    public void minimizePausesAndTheRestartedMidletKeepsItsFormThenExitDestroysIt() throws Exception {
        EddaTrackerAgent agent = MidletHarness.start();
        // Captured before minimizing, so the identity checks after startApp show that the resume
        // reused these objects instead of building new ones.
        Object form = field(agent, "_mainForm");
        Object timer = field(agent, "_timer");
        List mainCommands = commands();

        command("Minimize");
        // Minimize takes effect on another thread, so the flag is polled every 50 ms for at most 2
        // s; the assertion after the loop reports a timeout.
        long end = System.currentTimeMillis() + 2000;
        while (!((Boolean) field(agent, "_midletPaused")).booleanValue() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(Boolean.TRUE, field(agent, "_midletPaused"));

        // The host starts it again: the same form, timer and commands.
        MIDletBridge.getMIDletAccess(agent).startApp();
        assertEquals(Boolean.FALSE, field(agent, "_midletPaused"));
        assertSame(form, field(agent, "_mainForm"));
        assertSame(timer, field(agent, "_timer"));
        // The command list may be rebuilt after the resume, so it is awaited for up to 2 s and
        // then compared, in order, with the list captured at start.
        assertEquals(mainCommands, MidletHarness.awaitCommands(mainCommands, 2000));

        command("Exit");
        end = System.currentTimeMillis() + 3000;
        // Exit counts as done once the emulator's current MIDlet is no longer this one, with a
        // wait of up to 3 s.
        while (MIDletBridge.getCurrentMIDlet() == agent && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotSame(agent, MIDletBridge.getCurrentMIDlet());
        // The timer's own fields show the shutdown: its terminate flag is set and its thread
        // reference is cleared.
        assertEquals(Boolean.TRUE, field(timer, "_terminate"));
        assertNull(field(timer, "_thread"));
    }
}
