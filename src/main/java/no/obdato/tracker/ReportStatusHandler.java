package no.obdato.tracker;

import no.obdato.realtimeframework.Component;

/**
 * Callback through which a component reports a numeric status code.
 */
public interface ReportStatusHandler {
    void reportStatus(Component sender, int status);    
}
