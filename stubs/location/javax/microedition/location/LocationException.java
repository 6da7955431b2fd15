/* Stand-in for JSR-179's javax.microedition.location.LocationException, written from the project's callers. */
package javax.microedition.location;

/**
 * JSR-179 also has a no-argument constructor, which this stub lacks.
 */
public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
