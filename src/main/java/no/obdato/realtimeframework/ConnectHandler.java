package no.obdato.realtimeframework;

import java.io.IOException;

/**
 * Stream handler for <code>StreamConnection</code> objects.
 */
public interface ConnectHandler 
{
	/**
	 * Occurs when the client connects a client socket to the server.
	 * @param sender The ConnectorComponent
	 */
	public void connected(Component sender);

	/**
	 * Occurs when the client fails to connect to the server.
	 * @param sender The ConnectorComponent
	 */
	public void connectFailed(Component sender, IOException ex);
}
