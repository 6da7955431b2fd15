/* Stand-in for JSR-179's javax.microedition.location.Location, written from the project's callers. */
package javax.microedition.location;

/**
 * Lacks JSR-179's other getters, such as getLocationMethod and getAddressInfo.
 */
public class Location {
    private QualifiedCoordinates _coordinates;
    private long _timestamp;
    private float _speed;
    private float _course;

    /** A location; coordinates null makes it invalid. */
    Location(QualifiedCoordinates coordinates, long timestamp, float speed, float course) {
        _coordinates = coordinates;
        _timestamp = timestamp;
        _speed = speed;
        _course = course;
    }

    public boolean isValid() {
        return _coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return _coordinates;
    }

    /** Milliseconds since 1970, UTC. */
    public long getTimestamp() {
        return _timestamp;
    }

    /** Meters a second. */
    public float getSpeed() {
        return _speed;
    }

    /** Degrees clockwise from true north. */
    public float getCourse() {
        return _course;
    }
}
