/*
 * Opens a server socket on a port through a ConnectorComponent, then starts an
 * ItemReceiverComponentImpl that blocks in acceptAndOpen. That receiver passes each accepted
 * SocketConnection to the AcceptHandler. Whether the open succeeds is reported through connected
 * or connectFailed, and a failed open is not retried. When accepting stops with an IOException,
 * connectionEnded is reported to the same handler.
 */
package no.obdato.realtimeframework;

import java.io.IOException;

import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;

public class TcpListenerComponent extends Component
{
	private int _port;
	private AcceptHandler _acceptHandler;

	private ConnectorComponent _connector;
	private ServerSocketConnection _serverSocketConnection;

	public TcpListenerComponent(Component owner, int port, AcceptHandler acceptHandler)
	{
		super(owner);

		this._port = port;
		this._acceptHandler = acceptHandler;

		this.doConnect();
	}

	public void dispose()
	{
		this._connector = null;

		if(this._serverSocketConnection != null)
		{
			try
			{
				this._serverSocketConnection.close();
			}
			catch(IOException ex)
			{
			}
		}

		super.dispose();
	}

	private void doConnect()
	{
		System.err.println("Connecting to " + this._port);

		// A socket URL with no host part asks the Generic Connection Framework for a
		// ServerSocketConnection on that port.
		String url = "socket://:" + Integer.toString(this._port);
		this._connector = new ConnectorComponent(this, url, new ConnectHandler()
		{
			public void connected(Component sender)
			{
				TcpListenerComponent.this._serverSocketConnection = (ServerSocketConnection)TcpListenerComponent.this._connector.getConnection();
				TcpListenerComponent.this._connector = null;

				// Accepting starts before the handler is told, so connections may arrive as soon
				// as connected is called.
				TcpListenerComponent.this.doListen();

				TcpListenerComponent.this._acceptHandler.connected(TcpListenerComponent.this);
			}

			public void connectFailed(Component sender, IOException ex)
			{
				TcpListenerComponent.this._connector = null;
				TcpListenerComponent.this._acceptHandler.connectFailed(TcpListenerComponent.this, ex);
			}
		});
	}

	/**
	 * Each call starts another accepting receiver on the same server socket.
	 */
	public void doListen()
	{
		System.err.println("doListen");

		ItemReceiverComponentImpl impl = new ItemReceiverComponentImpl(this, this);
		impl.start();
	}

	/**
	 * Holds the listener explicitly because the class is static; the listener is also passed as
	 * the owner.
	 */
	private static class ItemReceiverComponentImpl extends ItemReceiverComponent
	{
		private final TcpListenerComponent _tcpListener;
		
		public ItemReceiverComponentImpl(TcpListenerComponent component, Component owner)
		{
			super(owner);

			_tcpListener = component;
		}
	
		protected Object receiveItem() throws IOException
		{
			System.err.println("receiveItem");
			// Blocks until a client connects; the returned connection is the item passed to
			// itemReceived.
			return _tcpListener._serverSocketConnection.acceptAndOpen();
		}
	
		protected void itemReceived(Object item)
		{
			System.err.println("itemReceived");
			_tcpListener._acceptHandler.accepted(_tcpListener, (SocketConnection)item);
		}

		protected void threadStopped(IOException ex)
		{
			System.err.println("threadStopped");
			_tcpListener._acceptHandler.connectionEnded(_tcpListener, ex);
		}
	}
}
