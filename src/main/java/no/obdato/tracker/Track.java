/*
 * Accumulates timestamped positions into total distance, latest speed, maximum speed and latest
 * bearing, using the Earth distance and bearing helpers. A _startTime of 0 marks an empty track,
 * so the getters return NaN, or -1 for time, until the first addPosition. A first fix with
 * timestamp 0 leaves the track still looking empty.
 */
package no.obdato.tracker;

import no.obdato.tools.Earth;

public class Track {

    public void addPosition(long timeInMillis, double lat, double lon, double accuracy) {
        if (_startTime != 0) {
            double d = Earth.getDistance(_lastLat, _lastLon, lat, lon);
            _distance += d;

            double tdiff = timeInMillis - _lastTime;

            if (tdiff > 0.0) {
                // Speed is distance per millisecond scaled to per second. For example, d = 50 over
                // 10000 ms gives 5 per second, in whatever unit getDistance returns.
                _speed = d / tdiff * 1000.0;
                if (_speed > _maxSpeed)
                    _maxSpeed = _speed;
                _bearing = Earth.getBearing(_lastLat, _lastLon, lat, lon);
            }
            else {
                // With an equal or earlier timestamp the distance is still added, but speed
                // becomes 0 and bearing NaN.
                _speed = 0.0;
                _bearing = Double.NaN;
            }
        }
        else
            _startTime = timeInMillis;

        _lastLat = lat;
        _lastLon = lon;
        _lastTime = timeInMillis;
    }

    public double getDistance() {
        if (_startTime == 0)
            return Double.NaN;

        return _distance;
    }

    public long getTime(boolean ignorePauses) {
        if (_startTime == 0)
            return -1;

        return _lastTime - _startTime;
    }

    public double getSpeed() {
        if (_startTime == 0)
            return Double.NaN;

        return _speed;
    }

    public double getAverageSpeed(boolean ignorePauses) {
        if (_startTime == 0)
            return Double.NaN;

        // If every fix shares one timestamp, getTime is 0 and the result is NaN or infinity.
        return _distance / getTime(ignorePauses) * 1000.0;
    }

    public double getMaxSpeed() {
        if (_startTime == 0)
            return Double.NaN;

        return _maxSpeed;
    }

    public double getBearing() {
        if (_startTime == 0)
            return Double.NaN;

        return _bearing;
    }

    private long _startTime, _lastTime, _pauseTime;
    private double _lastLat, _lastLon;

    private double _speed, _maxSpeed;
    private double _bearing;
    private double _distance;

}
