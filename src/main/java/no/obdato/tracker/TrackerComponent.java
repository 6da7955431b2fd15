/*
 * Throttles track reports before passing them to the handler's update, using Config thresholds and
 * one runtime timeout. Reports with horizontal accuracy above the configured maximum are dropped.
 * The first accepted report is sent at once; later ones are held as current and sent in three
 * cases: when the maximum period is almost reached, when the report is far enough away and the
 * minimum period is almost reached, or when the timeout fires. After each send the timeout is
 * re-armed for the maximum period; with nothing pending it idles at IDLE_TIMEOUT_VALUE.
 */
package no.obdato.tracker;

import no.obdato.realtimeframework.Component;
import no.obdato.realtimeframework.RuntimeComponent;
import no.obdato.realtimeframework.Timeout;
import no.obdato.realtimeframework.TimeoutHandler;
import no.obdato.tools.Earth;

public class TrackerComponent extends Component {

    public static final int IDLE_TIMEOUT_VALUE = 100000;
    public static final int MIN_WAIT_TIMEOUT_VALUE = 800;

    private RuntimeComponent _runtime;
    private Config _config;

    private TrackerHandler _handler;
    private TrackReport _currentTrackReport;
    private TrackReport _sentTrackReport;

    private Timeout _timeout;

    public TrackerComponent(Component owner,
        RuntimeComponent runtime,
        Config config,
        TrackerHandler handler) {
        super(owner);
        _runtime = runtime;
        _handler = handler;
        _config = config;

        updateTimeout(IDLE_TIMEOUT_VALUE);
    }

    public void dispose() {
        _runtime.cancelTimeout(_timeout);
        _timeout = null;
        super.dispose();
    }

    /**
     * Cancelling before creating keeps at most one timeout pending, so a later call replaces an
     * earlier deadline.
     */
    private void updateTimeout(int msecs) {
        if (_timeout != null) {
            _runtime.cancelTimeout(_timeout);
            _timeout = null;
        }

        _timeout = _runtime.createTimeout(msecs, new TimeoutHandler() {
            public void handleTimeout(Timeout timeout) {
                _timeout = null;
                if (_currentTrackReport != null)
                    sendCurrent();
                else
                    updateTimeout(IDLE_TIMEOUT_VALUE);
            }
        });
    }

    private void sendCurrent() {
        _handler.update(_currentTrackReport);
        _sentTrackReport = _currentTrackReport;
        _currentTrackReport = null;
        updateTimeout(1000 * _config.getMaxReportingPeriod());
    }

    public void processTrackReport(TrackReport trackReport) {
        if (trackReport.HorzAccuracy > _config.getMaxHorzAccuracy())
            return;

        _currentTrackReport = trackReport;

        if (_sentTrackReport == null)
            sendCurrent();
        else {
            // Negative gaps are clamped to 0. For example, with a 30 s maximum and 29500 ms
            // elapsed, msecsToMax is 500, which is below 800, so the report is sent now.
            int diffTime = (int) Math.max(0, _currentTrackReport.Timestamp - _sentTrackReport.Timestamp), msecsToMax = 1000 * _config.getMaxReportingPeriod() - diffTime;

            if (msecsToMax < MIN_WAIT_TIMEOUT_VALUE)
                sendCurrent();
            else {
                double diffDistance = Earth.getDistance(_sentTrackReport.Latitude, _sentTrackReport.Longitude, _currentTrackReport.Latitude, _currentTrackReport.Longitude);

                // A report closer than the minimum distance stays as current and waits for the
                // already-armed timeout.
                if (diffDistance >= _config.getMinReportingDistance()) {
                    int msecsToMin = 1000 * _config.getMinReportingPeriod() - diffTime;
                    if (msecsToMin < MIN_WAIT_TIMEOUT_VALUE)
                        sendCurrent();
                    else
                        updateTimeout(msecsToMin);
                }
            }
        }
    }

}
