package no.obdato.tools;

/**
 * Distances and bearings on the surface of the earth, as a sphere.
 * Positions are given in radians.
 */
public class Earth
{
	public static final double RADIUS = 6371000.0; // Mean radius in meters

	/**
	 * Returns the great circle distance in meters between two positions.
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2)
	{
		double sinHalfDLat = Math.sin((lat2 - lat1) / 2);
		double sinHalfDLon = Math.sin((lon2 - lon1) / 2);
		double a = sinHalfDLat * sinHalfDLat + Math.cos(lat1) * Math.cos(lat2) * sinHalfDLon * sinHalfDLon;
		return 2 * RADIUS * MathUtils.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Returns the initial bearing in radians (-PI, PI], clockwise from north,
	 * from the first position to the second.
	 */
	public static double getBearing(double lat1, double lon1, double lat2, double lon2)
	{
		double dLon = lon2 - lon1;
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return MathUtils.atan2(y, x);
	}
}
