package no.obdato.realtimeframework;

/**
 * Callbacks for received text lines and integer status reports.
 */
public interface SppBluetoothHandler
{
	void lineReceived(Component sender, String line);
	void reportStatus(Component sender, int status);
}
