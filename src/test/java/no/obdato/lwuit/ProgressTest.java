/*
 * Shows a Progress in a real LWUIT form on the harness and checks that the form registered it for
 * animation and that the screen changes over time.
 */
package no.obdato.lwuit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import com.sun.lwuit.Form;

import no.obdato.tracker.ui.MidletHarness;

import org.junit.Test;

public class ProgressTest {
    @Test
    public void paintsInAFormAndAnimatesItsBar() throws Exception {
        MidletHarness.start();
        Form form = new Form();
        Progress progress = new Progress();
        form.addComponent(progress);
        form.show();
        // Reads the form's _animated field through the harness to see that showing the form
        // registered the bar.
        assertTrue(((java.util.Vector) MidletHarness.field(form, "_animated")).contains(progress));
        Thread.sleep(200);
        int[] before = MidletHarness.screenPixels();
        Thread.sleep(500);
        int[] after = MidletHarness.screenPixels();

        // The form is painted with the bar's colors, and the bar has moved.
        int white = before[0];
        boolean painted = false;
        // Painted means some pixel differs from the first one.
        for (int i = 0; i < before.length && !painted; i++) {
            painted = before[i] != white;
        }
        assertTrue(painted);
        assertFalse(Arrays.equals(before, after));
    }
}
