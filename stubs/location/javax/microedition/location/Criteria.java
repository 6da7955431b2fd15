/*
 * Stand-in for JSR-179's javax.microedition.location.Criteria, written from the project's
 * callers. The stand-in's one provider gives altitude, speed and course, so it meets them all.
 */
package javax.microedition.location;

/**
 * Has no getters, unlike JSR-179's Criteria, which has isAltitudeRequired and
 * isSpeedAndCourseRequired.
 */
public class Criteria {
    private boolean _speedAndCourseRequired;
    private boolean _altitudeRequired;

    public void setSpeedAndCourseRequired(boolean value) {
        _speedAndCourseRequired = value;
    }

    public void setAltitudeRequired(boolean value) {
        _altitudeRequired = value;
    }
}
