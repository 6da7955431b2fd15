package no.obdato.tools;

/**
 * Smooths 2-D position fixes and estimates velocity from them.
 */
public class AlphaBetaFilter
{
    // UNITS
    //
    // - positions are measured in meters
    //
    // - times are measured in seconds, except:
    //	  time parameters to functions are UTC times in milliseconds,
    //	  but they are always converted to seconds immediately
    //
    // - speed is measured in meters per second (m/s)
    //
    // There are also a few constants to classify speeds.
    // These are not related to any units, just to compare against the
    // value returned by getSpeed()

    // Seems to make sense that getSpeed() > 1.0 means moving
    private static final double MOVING_THRESHOLD = 1.0;

    private double _alpha;
    private double _beta;

    private long _time;

    private double _x;
    private double _y;

    private double _vx;
    private double _vy;

    public AlphaBetaFilter(double alpha, double beta,
	    long time, double x, double y)
    {
	_alpha = alpha;
	_beta = beta;

	_time = time;

	_x = x;
	_y = y;

	_vx = 0;
	_vy = 0;
    }

    /**
     * Example: alpha 0.5 gives 0.25 / 1.5, about 0.167.
     */
    public static double getBestBeta(double alpha)
    {
	// Beta matching the given alpha for a well-tuned filter
	return alpha*alpha / (2-alpha);
    }

    public void add(long time, double x, double y, double accuracy)
    {
	double dt = ( (time - _time) / 1000.0);

	// A fix that is not later than the last accepted one is dropped. This also keeps beta/dt
	// finite.
	if (dt <= 0) return;

	double appliedAlpha = _alpha;
	double appliedBeta = _beta;

	// Predict
	double px = _x + dt * _vx;
	double py = _y + dt * _vy;
	double pvx = _vx;
	double pvy = _vy;

	// Averages and differences
	_x = px + appliedAlpha * (x - px);
	_y = py + appliedAlpha * (y - py);
	// Example: a 2 m residual with beta 0.1 and dt 0.5 s adds 0.4 m/s.
	_vx = pvx + (appliedBeta/dt) * (x - px);
	_vy = pvy + (appliedBeta/dt) * (y - py);

	_time = time;
    }

    public double getX()
    {
	return _x;
    }

    /**
     * Extrapolates along the current velocity to a time in milliseconds. Earlier times project
     * backwards.
     */
    public double getX(double time)
    {
	double dt = (time - _time) / 1000.0;

	return _x + dt * _vx;
    }

    public double getY()
    {
	return _y;
    }

    public double getY(double time)
    {
	double dt = (time - _time) / 1000.0;

	return _y + dt * _vy;
    }

    public double getVX()
    {
	return _vx;
    }

    public double getVY()
    {
	return _vy;
    }

    public double getSpeed()
    {
	return Math.sqrt(_vx*_vx + _vy*_vy);
    }

    public double getBearing()
    {
	// Bearing measured clockwise from north (the y axis)
	return MathUtils.atan2(_vx, _vy);
    }

    public boolean isMoving()
    {
	return getSpeed() > MOVING_THRESHOLD;
    }
}
