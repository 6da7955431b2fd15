/*
 * Callback that receives one TrackReport per update call.
 */
package no.obdato.tracker;

public interface TrackerHandler {
    public void update(TrackReport trackReport);
}
