package no.obdato.realtimeframework;

import javax.microedition.io.SocketConnection;

/**
 * Stream handler for <code>SocketConnection</code> objects that are 
 * returned from <code>ServerSocketConnection</code> objects' 
 * <code>acceptAndOpen</code> method.
 */
public interface AcceptHandler extends ConnectHandler, EndConnectionHandler 
{
	/**
	 * Occurs when the client connects to a server socket.
	 * @param sender
	 * @param connection Socket connection
	 */
	public void accepted(Component sender, SocketConnection connection);
}
