package no.obdato.realtimeframework;

import java.io.IOException;

/**
 * Receive handler for low-level {@link no.obdato.realtimeframework.ReceiverComponent} objects.
 */
public interface EndConnectionHandler 
{
	/**
	 * Occurs when an exception occurs during reading.
	 */
	public void connectionEnded(Component sender, IOException ex);
}
