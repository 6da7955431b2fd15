/*
 * Carries one position report as plain public fields, with Java's zero defaults until set.
 */
package no.obdato.tracker;

public class TrackReport {
    public long Timestamp;
    public double Latitude, Longitude, Altitude;
    public double HorzAccuracy, VertAccuracy;
    public double Speed, Course;
}
