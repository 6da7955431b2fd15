/*
 * Checks LatitudeLongitude's range checks: latitudes up to plus or minus PI/2 and longitudes up to
 * plus or minus PI are accepted, ends included, 0.01 beyond is rejected, and formatting a
 * 95-degree latitude throws.
 */
package no.obdato.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LatitudeLongitudeTest {
    @Test
    public void latitudesAndLongitudesOutOfRangeAreRejected() {
        assertTrue(LatitudeLongitude.validLatitude(-Math.PI / 2) && LatitudeLongitude.validLatitude(Math.PI / 2));
        assertFalse(LatitudeLongitude.validLatitude(Math.PI / 2 + 0.01));
        assertFalse(LatitudeLongitude.validLatitude(-Math.PI / 2 - 0.01));
        assertTrue(LatitudeLongitude.validLongitude(-Math.PI) && LatitudeLongitude.validLongitude(Math.PI));
        assertFalse(LatitudeLongitude.validLongitude(Math.PI + 0.01));
        assertFalse(LatitudeLongitude.validLongitude(-Math.PI - 0.01));
        try {
            LatitudeLongitude.latitudeToString(Math.toRadians(95));
            // An AssertionError is not an IllegalArgumentException, so it escapes the catch and
            // fails the test.
            throw new AssertionError("95 degrees formatted as a latitude");
        } catch (IllegalArgumentException ex) {
            // Expected
        }
    }
}
