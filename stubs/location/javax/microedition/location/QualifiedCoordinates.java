/* Stand-in for JSR-179's javax.microedition.location.QualifiedCoordinates, written from the project's callers. */
package javax.microedition.location;

public class QualifiedCoordinates {
    private double _latitude;
    private double _longitude;
    private float _altitude;
    private float _horizontalAccuracy;
    private float _verticalAccuracy;

    QualifiedCoordinates(double latitude, double longitude, float altitude, float horizontalAccuracy, float verticalAccuracy) {
        _latitude = latitude;
        _longitude = longitude;
        _altitude = altitude;
        _horizontalAccuracy = horizontalAccuracy;
        _verticalAccuracy = verticalAccuracy;
    }

    /** Degrees, north positive. */
    public double getLatitude() {
        return _latitude;
    }

    /** Degrees, east positive. */
    public double getLongitude() {
        return _longitude;
    }

    /** Meters. */
    public float getAltitude() {
        return _altitude;
    }

    /** Meters, NaN when unknown. */
    public float getHorizontalAccuracy() {
        return _horizontalAccuracy;
    }

    /** Meters, NaN when unknown. */
    public float getVerticalAccuracy() {
        return _verticalAccuracy;
    }
}
