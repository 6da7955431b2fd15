/*
 * Starts the MIDlet in the headless harness and checks its unregistered main form: the title, the
 * soft-key commands, five content components, and a time panel that reads 0 and is off once
 * refreshed with no GPS.
 */
package no.obdato.tracker.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import com.sun.lwuit.Component;

import org.junit.Test;

public class EddaTrackerAgentTest {
    @Test
    public void startsToTheMainFormAndRefreshesItEachSecond() throws Exception {
        EddaTrackerAgent agent = MidletHarness.start();
        MainForm form = (MainForm) MidletHarness.field(agent, "_mainForm");

        assertEquals("Edda Tracker 1.0.0", ((com.sun.lwuit.Label) form.getComponentAt(0)).getText());
        assertEquals(Arrays.asList("Exit", "Register with code", "Create account", "Minimize"), MidletHarness.commands());
        assertEquals(5, form.getContentPane().getComponentCount());

        // The panel shows the system time until the timer's first refresh gives it the GPS time (none: 0).
        TimePanel timePanel = (TimePanel) form.getContentPane().getComponentAt(1);
        // The refresh runs on a timer, so this polls for up to 3 s.
        long end = System.currentTimeMillis() + 3000;
        while (timePanel.getUtcTimeInMillis() != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(0, timePanel.getUtcTimeInMillis());
        assertEquals(TimePanel.MODE_OFF, timePanel.getMode());
    }
}
