/*
 * Callback for track reports from a component, plus inherited numeric status.
 */
package no.obdato.tracker;

import no.obdato.realtimeframework.Component;

public interface GpsInternalHandler
    extends ReportStatusHandler {
    void locationReceived(Component sender, TrackReport loc);        
}
