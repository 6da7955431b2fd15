/*
 * Shows a LatLonPanel on a form of its own and compares screen pixels, checking that changing only
 * the sign of longitude or of latitude changes what is drawn.
 */
package no.obdato.tracker.ui;

import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import com.sun.lwuit.Form;

import org.junit.Test;

public class LatLonPanelTest {
    @Test
    public void drawsTheHemispheresOfThePosition() throws Exception {
        // The MIDlet is started first so the harness has a host screen to paint.
        MidletHarness.start();
        LatLonPanel panel = new LatLonPanel();
        Form form = new Form();
        form.addComponent(panel);
        form.show();
        // The mode is set before the coordinates so that the position is drawn.
        panel.setMode(LatLonPanel.MODE_ON_NMEA_GPS);
        panel.setLatitude(Math.toRadians(63.43));
        panel.setLongitude(Math.toRadians(10.39));
        int[] northEast = MidletHarness.screenPixels();
        panel.setLongitude(Math.toRadians(-10.39));
        int[] northWest = MidletHarness.screenPixels();
        panel.setLatitude(Math.toRadians(-63.43));
        int[] southWest = MidletHarness.screenPixels();

        // The numbers are the same; only the letters differ.
        assertFalse(Arrays.equals(northEast, northWest));
        assertFalse(Arrays.equals(northWest, southWest));
    }
}
