/*
 * Callback letting a sender component report a textual status message.
 */
package no.obdato.tracker;

import no.obdato.realtimeframework.Component;

public interface GpsClientHandler {
    void reportStatus(Component sender, String str);
}
