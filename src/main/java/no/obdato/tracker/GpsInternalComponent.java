/*
 * Wraps the JSR-179 location API as a component. Location callbacks arrive from the provider and
 * are turned into TrackReport objects in radians, or into null when there is no usable fix. These
 * go into a queue guarded by _queueLock. A runtime timeout fires after 100 ms and then every 1000
 * ms. It drains that queue into the handler and reports the state, so the handler is called from
 * the runtime's timeout handling instead of the provider's callback.
 */
package no.obdato.tracker;

import java.util.Vector;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

import no.obdato.realtimeframework.Component;
import no.obdato.realtimeframework.RuntimeComponent;
import no.obdato.realtimeframework.Timeout;
import no.obdato.realtimeframework.TimeoutHandler;
import no.obdato.tools.Debug;

public class GpsInternalComponent
    extends Component {
    /**
     * Set only by the constructor and reported again on every timer tick.
     */
    public static final int
        STATE_FAILED                    = 0,
        STATE_NO_SERVICE                = 1,
        STATE_IN_SERVICE                = 2;
    private RuntimeComponent
        _runtime;
    private GpsInternalHandler
        _gpsInternalHandler;
    private int
        _state;
    private LocationProvider
        _locProvider;
    /**
     * Holds TrackReport or null entries in arrival order; null means there is no valid fix.
     */
    private Vector
        _queue = new Vector();
    private final Object
        _queueLock = new Object();
    private Timeout
        _timeout;

    /**
     * The timer starts before the provider lookup, so status polling runs even when no provider or
     * a LocationException leaves the component without location updates. The criteria require
     * speed, course and altitude; a null or OUT_OF_SERVICE provider gives STATE_NO_SERVICE.
     */
    public GpsInternalComponent(Component owner, RuntimeComponent runtime, GpsInternalHandler gpsInternalHandler) {
        super(owner);
        try {
            _runtime = runtime;
            _gpsInternalHandler = gpsInternalHandler;
            createTimeout(100); // First poll after 1/10 of a second, then every second.
            Criteria cr = new Criteria();
            cr.setSpeedAndCourseRequired(true);
            cr.setAltitudeRequired(true);
            _locProvider = LocationProvider.getInstance(cr);
            if (_locProvider == null || _locProvider.getState() == LocationProvider.OUT_OF_SERVICE) {
                _locProvider = null;
                _state = STATE_NO_SERVICE;
            }
            else {
                _state = STATE_IN_SERVICE;
                // Set up location listener.
                doLocationListener();
            }
            Debug.writeln("GpsInternalComponent: Initialized");
        }
        catch (LocationException ex) {
            ex.printStackTrace();
            _state = STATE_FAILED;
        }
        reportStatus();
    }
    
    /**
     * An interval of -1 asks the provider for its default update interval.
     */
    private void doLocationListener() {
        _locProvider.setLocationListener
            (new LocationListener() {
                public void locationUpdated(LocationProvider provider, Location location) {
                    doLocationUpdated(provider, location);
                }
                
                public void providerStateChanged(LocationProvider provider, int state) {
                    Debug.writeln("providerStateChanged: state = " + Integer.toString(state));
                }
                
            }, -1, 0, 0);
    }

    public void dispose() {
        doClose();
        _runtime.cancelTimeout(_timeout);
        super.dispose();
    }
    
    /**
     * Detaches the listener before resetting the provider; clearing the field makes a second call
     * do nothing.
     */
    private void doClose() {
        if (_locProvider != null) {
            _locProvider.setLocationListener(null, -1, -1, -1);
            _locProvider.reset();
            _locProvider = null;
        }
    }
    
    private void reportStatus() {
        _gpsInternalHandler.reportStatus(this, _state);
    }
    
    /**
     * Every expiry drains the queue and then schedules the next run 1000 ms later, so polling
     * continues until dispose cancels _timeout.
     */
    private void createTimeout(int timeoutValue) {
        _timeout = _runtime.createTimeout(timeoutValue, new TimeoutHandler() {
            public void handleTimeout(Timeout timeout) {
                doHandleTimeout(timeout);
                createTimeout(1000);
            }
        });
    }
    
    /**
     * The handler is called while the lock is held, so provider callbacks that try to add wait
     * until the whole queue is delivered in order.
     */
    private void doHandleTimeout(Timeout timeout) {
        synchronized (_queueLock) {
            while (_queue.size() > 0) {
                TrackReport loc = (TrackReport) _queue.firstElement();
                _queue.removeElementAt(0);
                _gpsInternalHandler.locationReceived(this, loc);
            }
        }
        reportStatus();
    }
    
    /**
     * Runs on the provider's callback; coordinates and course are converted from degrees to
     * radians. Course values above pi are moved into the range -pi to pi, e.g. 270 degrees is
     * 4.712 rad, which becomes 4.712 - 6.283 = -1.571. A NaN latitude or longitude queues null,
     * like an invalid location.
     */
    private void doLocationUpdated(LocationProvider provider, Location location) {
        if (location == null || !location.isValid()) {
            synchronized (_queueLock) {
                _queue.addElement(null);
            }
        }
        else {
            QualifiedCoordinates qc = location.getQualifiedCoordinates();
            long ts = location.getTimestamp();
            TrackReport trackReport = new TrackReport();
            trackReport.Timestamp = ts;
            trackReport.Latitude = Math.toRadians(qc.getLatitude());
            trackReport.Longitude = Math.toRadians(qc.getLongitude());
            trackReport.Altitude = qc.getAltitude();
            trackReport.HorzAccuracy = qc.getHorizontalAccuracy();
            trackReport.VertAccuracy = qc.getVerticalAccuracy();
            trackReport.Speed = location.getSpeed();
            trackReport.Course = Math.toRadians(location.getCourse());
            if (Double.isNaN(trackReport.Latitude) || Double.isNaN(trackReport.Longitude)) {
                // Generate null report to shut off location indication
                synchronized (_queueLock) {
                    _queue.addElement(null);
                }
            }
            else {
                if (trackReport.Course > Math.PI)
                    trackReport.Course -= 2 * Math.PI;
                synchronized (_queueLock) {
                    _queue.addElement(trackReport);
                }
            }
        }
    }
    
}
