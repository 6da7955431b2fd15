package no.obdato.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EarthTest {
    private static double rad(double degrees) {
        return Math.toRadians(degrees);
    }

    @Test
    public void distanceAndBearingOfKnownPoints() {
        // One degree along the equator, eastwards, and back westwards.
        assertEquals(111194.9, Earth.getDistance(0, 0, 0, rad(1)), 0.5);
        // Bearings are 0 for north and π/2 for east, and negative for west.
        assertEquals(Math.PI / 2, Earth.getBearing(0, 0, 0, rad(1)), 1e-6);
        assertEquals(-Math.PI / 2, Earth.getBearing(0, rad(1), 0, 0), 1e-6);
        // Due north and due south.
        assertEquals(0.0, Earth.getBearing(0, 0, rad(1), 0), 1e-6);
        // Due south may come out as π or -π, so only the size is checked.
        assertEquals(Math.PI, Math.abs(Earth.getBearing(rad(1), 0, 0, 0)), 1e-6);
        // Oslo to Bergen: 305 km, west-north-west.
        assertEquals(305066.7, Earth.getDistance(rad(59.9139), rad(10.7522), rad(60.3913), rad(5.3221)), 5);
        assertEquals(rad(-77.634), Earth.getBearing(rad(59.9139), rad(10.7522), rad(60.3913), rad(5.3221)), 1e-4);
        // A few meters, as the tracker's minimum reporting distance compares them.
        assertEquals(11.12, Earth.getDistance(rad(63.4305), rad(10.3951), rad(63.4306), rad(10.3951)), 0.01);
    }
}
