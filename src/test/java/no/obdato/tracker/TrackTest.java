/*
 * Checks Track's distance, time, speed and bearing over added positions, and that AlphaBetaFilter
 * follows a target moving east at a steady speed.
 */
package no.obdato.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import no.obdato.tools.AlphaBetaFilter;

import org.junit.Test;

public class TrackTest {
    private static final long T0 = 1291000000000L;

    @Test
    public void trackGivesDistanceSpeedAndBearingOfItsPositions() {
        Track track = new Track();
        // With no positions the distance is NaN, not zero.
        assertTrue(Double.isNaN(track.getDistance()));
        double lat = Math.toRadians(63.43);
        double lon = Math.toRadians(10.39);
        track.addPosition(T0, lat, lon, 5);
        track.addPosition(T0 + 10000, lat + Math.toRadians(0.001), lon, 5); // 111.2 m north
        // Speed is that of the last leg: 111.2 m in 10 s is 11.12 m/s, and bearing 0 is north.
        assertEquals(11.12, track.getSpeed(), 0.01);
        assertEquals(0.0, track.getBearing(), 1e-6);
        track.addPosition(T0 + 20000, lat + Math.toRadians(0.001), lon + Math.toRadians(0.001), 5); // 49.7 m east
        // Distance adds the legs; 0.001 degree of longitude at 63.43 degrees north is cos(63.43°)
        // × 111.2 m, about 49.7 m.
        assertEquals(111.19 + 49.72, track.getDistance(), 0.1);
        assertEquals(20000, track.getTime(false));
        assertEquals(4.97, track.getSpeed(), 0.01);
        assertEquals(Math.PI / 2, track.getBearing(), 1e-3);
        // Average speed is total distance over the 20 s since the first position.
        assertEquals((111.19 + 49.72) / 20, track.getAverageSpeed(false), 0.01);
        assertEquals(11.12, track.getMaxSpeed(), 0.01);
    }

    @Test
    public void alphaBetaFilterFollowsAPositionMovingEast() {
        // 100 m south of the origin: the bearing is that of the motion, not of the position.
        AlphaBetaFilter filter = new AlphaBetaFilter(0.5, AlphaBetaFilter.getBestBeta(0.5), T0, 0, -100);
        for (int i = 1; i <= 30; i++) {
            // Each second the target moves 2 m east while y stays at -100.
            filter.add(T0 + i * 1000, 2.0 * i, -100, 5);
        }
        filter.add(T0 + 30000, 1000, 1000, 5); // No time has passed: ignored
        assertEquals(60, filter.getX(), 0.1);
        assertEquals(-100, filter.getY(), 1e-9);
        assertEquals(2, filter.getVX(), 0.05);
        assertEquals(2, filter.getSpeed(), 0.05);
        // Given a time, getX projects ahead with the estimated velocity: 60 + 2 m/s × 2 s = 64.
        assertEquals(64, filter.getX(T0 + 32000), 0.2);
        assertEquals(Math.PI / 2, filter.getBearing(), 1e-3);
        assertTrue(filter.isMoving());
    }
}
