package no.obdato.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import no.obdato.realtimeframework.RuntimeComponent;
import no.obdato.realtimeframework.Timeout;
import no.obdato.tools.MemoryRms;
import no.obdato.tools.Preferences;

import org.junit.Test;

/**
 * The filter between the GPS and the server: it is driven here report by report, and its
 * pending timeout is fired by hand where the runtime would fire it.
 */
public class TrackerComponentTest {
    private static final double LAT = Math.toRadians(63.43);
    /**
     * One metre of latitude in radians, from 111194.9 m per degree.
     */
    private static final double METER = Math.toRadians(1.0 / 111194.9); // Of latitude

    private final List _sent = new ArrayList();
    private TrackerComponent _tracker;

    private static TrackReport report(long time, double metersNorth, double accuracy) {
        TrackReport report = new TrackReport();
        report.Timestamp = time;
        report.Latitude = LAT + metersNorth * METER;
        report.Longitude = Math.toRadians(10.39);
        report.HorzAccuracy = accuracy;
        return report;
    }

    /**
     * The pending timeout is private, so reflection reads it and the test can fire it by hand.
     */
    private Timeout pendingTimeout() throws Exception {
        Field field = TrackerComponent.class.getDeclaredField("_timeout");
        field.setAccessible(true);
        return (Timeout) field.get(_tracker);
    }

    @Test
    public void reportsAreFilteredByAccuracyDistanceAndPeriods() throws Exception {
        MemoryRms.install();
        Config config = new Config(new Preferences("gpsagent"));
        config.setMinReportingPeriod(10);
        config.setMaxReportingPeriod(60);
        config.setMinReportingDistance(20);
        config.setMaxHorzAccuracy(50);
        RuntimeComponent runtime = new RuntimeComponent();
        _tracker = new TrackerComponent(runtime, runtime, config, new TrackerHandler() {
            public void update(TrackReport trackReport) {
                _sent.add(trackReport);
            }
        });
        // Before any report, only the idle timeout is pending.
        assertEquals(TrackerComponent.IDLE_TIMEOUT_VALUE, pendingTimeout().getTimeoutValue());

        TrackReport first = report(0, 0, 10);
        _tracker.processTrackReport(first);
        assertEquals(1, _sent.size()); // The first is sent at once
        assertEquals(60000, pendingTimeout().getTimeoutValue()); // Then the max period runs

        // The accuracy is checked before distance, so a far but inaccurate report is not held.
        _tracker.processTrackReport(report(5000, 100, 60)); // Worse than the max accuracy: dropped
        _tracker.processTrackReport(report(5000, 5, 10)); // Nearer than the min distance: held
        assertEquals(1, _sent.size());
        assertEquals(60000, pendingTimeout().getTimeoutValue());

        TrackReport far = report(5000, 100, 10); // Far, but before the min period: sent when it ends
        _tracker.processTrackReport(far);
        assertEquals(1, _sent.size());
        // 5000 ms are left of the 10 s minimum period, which is counted from the first send at 0.
        assertEquals(5000, pendingTimeout().getTimeoutValue());
        pendingTimeout().handle();
        assertEquals(2, _sent.size());
        // The held report itself is sent, not a copy.
        assertSame(far, _sent.get(1));

        TrackReport farLater = report(15000, 200, 10); // Far, and the min period has passed: sent at once
        _tracker.processTrackReport(farLater);
        assertSame(farLater, _sent.get(2));

        // At 74500 ms, 500 ms short of 60 s after the send at 15000, it still counts as the end of
        // the maximum period.
        TrackReport stillLater = report(15000 + 59500, 200, 10); // Near, but the max period ends: sent at once
        _tracker.processTrackReport(stillLater);
        assertSame(stillLater, _sent.get(3));

        // Fired with nothing held, so no fifth report is sent.
        pendingTimeout().handle(); // The max period ends with nothing new: idle again
        assertEquals(4, _sent.size());
        assertEquals(TrackerComponent.IDLE_TIMEOUT_VALUE, pendingTimeout().getTimeoutValue());

        // 1 m beyond the last report sent, which is nearer than the minimum distance, so it is
        // held.
        TrackReport held = report(80000, 201, 10);
        _tracker.processTrackReport(held);
        pendingTimeout().handle(); // A held report goes when the timeout ends
        assertSame(held, _sent.get(4));

        Timeout pending = pendingTimeout();
        _tracker.dispose(); // Its pending timeout goes with it
        // RuntimeComponent keeps its timeouts in a private Vector, read here to check that dispose
        // removed this one.
        Field timeouts = RuntimeComponent.class.getDeclaredField("_timeouts");
        timeouts.setAccessible(true);
        assertFalse(((Vector) timeouts.get(runtime)).contains(pending));
    }
}
