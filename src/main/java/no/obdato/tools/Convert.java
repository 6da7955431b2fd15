/*
 * Holds unit constants and static conversions between metric, nautical, imperial and angular
 * units; each speed conversion is built from a distance conversion and the 3600 seconds in an
 * hour.
 */
package no.obdato.tools;

public final class Convert
{
    // nm=NauticalMiles

    public static final double METERS_PER_NM = 1852;
    public static final double METERS_PER_FOOT = 0.3048;

    public static final int FEET_PER_MILE = 5280;
    /**
     * 5280 feet of 0.3048 m each gives exactly 1609.344 m.
     */
    public static final double METERS_PER_MILE = 1609.344;

    public static final int SECS_PER_MINUTE = 60;

    public static final int MINUTES_PER_HOUR = 60;
    public static final int MINUTES_PER_DEGREE = 60;

    public static final int SECS_PER_HOUR = SECS_PER_MINUTE * MINUTES_PER_HOUR;
    /**
     * Same 3600 as SECS_PER_HOUR, but counting arc-seconds per degree; secsToRadians and
     * radiansToSecs use it for angles.
     */
    public static final int SECS_PER_DEGREE = SECS_PER_MINUTE * MINUTES_PER_DEGREE;

    public static final int HOURS_PER_DAY = 24;

    /**
     * 3600 * 24 = 86400.
     */
    public static final int SECS_PER_DAY = SECS_PER_HOUR * HOURS_PER_DAY;
    public static final int MINUTES_PER_DAY = MINUTES_PER_HOUR * HOURS_PER_DAY;

    public static final int MILLISECONDS_PER_SECOND = 1000;

    public static double metersToNm(double value)
    {
	return value / METERS_PER_NM;
    }

    public static double nmToMeters(double value)
    {
	return value * METERS_PER_NM;
    }

    public static double metersToMiles(double value)
    {
	return value / METERS_PER_MILE;
    }

    public static double milesToMeters(double value)
    {
	return value * METERS_PER_MILE;
    }

    /**
     * Meters per second to nautical miles per second, times 3600: 1 m/s gives 3600 / 1852, about
     * 1.944 knots.
     */
    public static double meterPerSecondToKnots(double value)
    {
	return metersToNm(value) * Convert.SECS_PER_HOUR;
    }

    public static double knotsToMetersPerSecond(double value)
    {
	return nmToMeters(value) / Convert.SECS_PER_HOUR;
    }

    /**
     * 1 m/s gives 3600 / 1609.344, about 2.237 mph.
     */
    public static double metersPerSecondToMilesPerHour(double value)
    {
	return metersToMiles(value) * Convert.SECS_PER_HOUR;
    }

    public static double milesPerHourToMetersPerSecond(double value)
    {
	return milesToMeters(value) / Convert.SECS_PER_HOUR;
    }

    /**
     * 1 m/s gives 1 / 1000 * 3600 = 3.6 km/h.
     */
    public static double metersPerSecondToKilometersPerHour(double value)
    {
	return value / 1000 * Convert.SECS_PER_HOUR;
    }

    public static double kilometersPerHourToMetersPerSecond(double value)
    {
	return value * 1000 / Convert.SECS_PER_HOUR;
    }

    public static double metersToFeet(double value)
    {
	return value / METERS_PER_FOOT;
    }

    public static double feetToMeters(double value)
    {
	return value * METERS_PER_FOOT;
    }

    /**
     * Arc-seconds to degrees, then to radians: 3600 gives 1 degree, about 0.01745 radians.
     */
    public static double secsToRadians(double value)
    {
	return Math.toRadians(value / SECS_PER_DEGREE);
    }

    public static double radiansToSecs(double value)
    {
	return Math.toDegrees(value) * Convert.SECS_PER_DEGREE;
    }
}
