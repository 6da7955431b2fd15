/*
 * Connects a packet stream over TCP in one of two modes. Client mode opens hostname:port through a
 * ConnectorComponent guarded by a connect timeout, and after a failure, timeout or stream end it
 * waits reconnectTimeout and tries again. The other constructor wraps an already open
 * SocketConnection and never reconnects. In both modes doSetupSenderReceiver opens the socket's
 * streams and builds a PacketReceiverComponent and a PacketSenderComponent, forwarding their
 * callbacks to the PacketHandler with this component as sender. _timeout holds whichever connect
 * or reconnect timer is pending. enqueuePacket and hasPendingPacket require an open socket.
 */
package no.obdato.realtimeframework;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import no.obdato.tools.Debug;

public class TcpClientComponent extends Component
{
	private RuntimeComponent _runtime;

	private String _hostname;
	private int _port;

	private int _connectTimeout;
	private int _reconnectTimeout;

	private PacketProtocol _packetProtocol;
	/**
	 * Set only by the client constructor; doStreamEnded reconnects only when it is non-null.
	 */
	private ConnectHandler _connectHandler;
	private PacketHandler _packetHandler;

	private SocketConnection _socketConnection;
	private DataInputStream _dataInputStream;
	private DataOutputStream _dataOutputStream;
	/**
	 * Either the connect timeout or the reconnect delay; it is cleared whenever the timer fires or
	 * is cancelled.
	 */
	private Timeout _timeout;
	private ConnectorComponent _connector;

	private PacketReceiverComponent _packetReceiver;
	private PacketSenderComponent _packetSender;

	/**
	 * The single handler serves both as connect handler and packet handler, and the first
	 * connection attempt starts before the constructor returns.
	 */
	public TcpClientComponent(Component owner, RuntimeComponent runtime, String hostname, int port, int connectTimeout, int reconnectTimeout, PacketProtocol packetProtocol, PacketConnectionHandler packetConnectionHandler)
	{
		super(owner);

		if(runtime == null)
			throw new NullPointerException("runtime");
		if(connectTimeout <= 0)
			throw new IllegalArgumentException("connectTimeout");
		if(reconnectTimeout <= 0)
			throw new IllegalArgumentException("reconnectTimeout");
		if(packetProtocol == null)
			throw new NullPointerException("packetProtocol");
		if(packetConnectionHandler == null)
			throw new NullPointerException("packetConnectionHandler");

		this._runtime = runtime;

		this._hostname = hostname;
		this._port = port;

		this._connectTimeout = connectTimeout;
		this._reconnectTimeout = reconnectTimeout;

		this._packetProtocol = packetProtocol;
		this._connectHandler = packetConnectionHandler;
		this._packetHandler = packetConnectionHandler;

		this.doConnect();
	}

	/**
	 * Leaves _connectHandler null, so the connection is not retried after its stream ends; errors
	 * from opening streams or creating the receiver propagate to the caller.
	 */
	public TcpClientComponent(Component owner, RuntimeComponent runtime, SocketConnection socketConnection, PacketProtocol packetProtocol, PacketHandler packetHandler) throws IOException, PacketProtocolException
	{
		super(owner);

		if(runtime == null)
			throw new NullPointerException("runtime");
		if(socketConnection == null)
			throw new NullPointerException("socketConnection");
		if(packetProtocol == null)
			throw new NullPointerException("packetProtocol");
		if(packetHandler == null)
			throw new NullPointerException("packetStreamHandler");

		this._runtime = runtime;

		this._socketConnection = socketConnection;
		this._packetProtocol = packetProtocol;
		this._packetHandler = packetHandler;

		this.doSetupSenderReceiver();
	}

	public void dispose()
	{
		this._packetSender = null;
		this._packetReceiver = null;
		this._connector = null;

		// Closes input, output and then the socket; an IOException from one close skips the closes
		// after it.
		if(this._socketConnection != null)
		{
			try
			{
				Debug.writeln("TcpClientComponent: closing data input stream");
				this._dataInputStream.close();
				this._dataInputStream = null;

				Debug.writeln("TcpClientComponent: closing data output stream");
				this._dataOutputStream.close();
				this._dataOutputStream = null;

				Debug.writeln("TcpClientComponent: closing socket connection");
				this._socketConnection.close();
				this._socketConnection = null;

				Debug.writeln("TcpClientComponent: done closing");
			}
			catch(IOException ex)
			{
			}
		}

		// Cancels a pending connect or reconnect timer so that it cannot start another attempt
		// after disposal.
		if(this._timeout != null)
		{
			Debug.writeln("TcpClientComponent: cancelling timer");
			this._runtime.cancelTimeout(this._timeout);
			this._timeout = null;
			Debug.writeln("TcpClientComponent: done cancelling");
		}

		super.dispose();
	}

	/**
	 * Throws before the first connection completes and between a stream end and the next
	 * successful reconnect.
	 */
	private void validate()
	{
		if(this._socketConnection == null)
			throw new IllegalStateException("Not connected");			
	}

	public void enqueuePacket(byte[] packet) throws PacketProtocolException
	{
		this.validate();
		this._packetSender.enqueuePacket(packet);
	}

	public boolean hasPendingPacket()
	{
		this.validate();
		return this._packetSender.hasPendingItems();
	}

	/**
	 * True from a completed connection until stream end or dispose closes the socket.
	 */
	public boolean isConnected()
	{
		return this._socketConnection != null;
	}

	/**
	 * Starts a connection attempt and a connect timeout together: success cancels the timeout,
	 * while the timeout disposes the connector. Every failing outcome reports connectFailed and
	 * then schedules doReconnect.
	 */
	private void doConnect()
	{
		System.out.println("Connecting to " + this._hostname + ":" + this._port);

		String url = "socket://" + _hostname + ":" + Integer.toString(this._port);
		this._connector = new ConnectorComponent(this, url, new ConnectHandler()
		{
			public void connected(Component sender)
			{
				TcpClientComponent.this._socketConnection = (SocketConnection)TcpClientComponent.this._connector.getConnection();
				TcpClientComponent.this._connector = null;

				// Cancelled here so that the timeout cannot dispose of an attempt that has already
				// succeeded.
				TcpClientComponent.this._runtime.cancelTimeout(TcpClientComponent.this._timeout);
				TcpClientComponent.this._timeout = null;

				try
				{
					TcpClientComponent.this.doSetupSenderReceiver();
				}
				catch(IOException ex)
				{
					TcpClientComponent.this._connectHandler.connectFailed(TcpClientComponent.this, ex);
					TcpClientComponent.this.doReconnect();
					return;
				}
				catch(Exception ex)
				{
					TcpClientComponent.this._connectHandler.connectFailed(TcpClientComponent.this, new IOException(ex.getMessage()));
					TcpClientComponent.this.doReconnect();
					return;
				}

				// Reported only after sender and receiver exist, so the handler can enqueue
				// packets at once.
				TcpClientComponent.this._connectHandler.connected(TcpClientComponent.this);
			}

			public void connectFailed(Component sender, IOException ex)
			{
				TcpClientComponent.this._connector = null;
				TcpClientComponent.this._connectHandler.connectFailed(TcpClientComponent.this, ex);

				TcpClientComponent.this._runtime.cancelTimeout(TcpClientComponent.this._timeout);
				TcpClientComponent.this._timeout = null;

				TcpClientComponent.this.doReconnect();
			}
		});

		this._timeout = this._runtime.createTimeout(this._connectTimeout, new TimeoutHandler()
		{

			public void handleTimeout(Timeout timeout)
			{
				TcpClientComponent.this._timeout = null;

				TcpClientComponent.this._connector.dispose();
				TcpClientComponent.this._connector = null;
				// A timeout is reported with a null exception, so connectFailed handlers must
				// accept null.
				TcpClientComponent.this._connectHandler.connectFailed(TcpClientComponent.this, null);
				TcpClientComponent.this.doReconnect();
			}
		});
	}

	/**
	 * Stores the delay timer in _timeout so that dispose can cancel it; when it fires, doConnect
	 * starts a fresh attempt, so with a reconnectTimeout of 5000 the next attempt begins 5000 ms
	 * after the failure.
	 */
	private void doReconnect()
	{
		 Debug.writeln("Will reconnect in " + this._reconnectTimeout + " ms");
		this._timeout = _runtime.createTimeout(this._reconnectTimeout, new TimeoutHandler()
			{

				public void handleTimeout(Timeout timeout)
				{
					TcpClientComponent.this._timeout = null;
					TcpClientComponent.this.doConnect();
				}
			});
	}

	/**
	 * Both streams are opened before the receiver is built, because the receiver starts reading in
	 * its constructor. Receiver and sender share doStreamEnded, so an end on either side tears
	 * down both.
	 */
	private void doSetupSenderReceiver() throws IOException, PacketProtocolException
	{
		this._dataInputStream = this._socketConnection.openDataInputStream();
		this._dataOutputStream = this._socketConnection.openDataOutputStream();

		// Start receiving

		this._packetReceiver = new PacketReceiverComponent(this, this._packetProtocol, this._dataInputStream, new PacketReceiveHandler()
		{
			public void packetReceived(Component sender, byte[] packet)
			{
	 			Debug.writeln("TcpClientComponent.packetReceived");
				TcpClientComponent.this._packetHandler.packetReceived(TcpClientComponent.this, packet);
			}

			public void streamEnded(Component sender, Exception ex)
			{
				TcpClientComponent.this.doStreamEnded(ex);
			}
		});

		// Start sending

		this._packetSender = new PacketSenderComponent(this, this._packetProtocol, this._dataOutputStream, new PacketSendHandler()
		{
			public void packetSent(Component sender, byte[] packet)
			{
				TcpClientComponent.this._packetHandler.packetSent(TcpClientComponent.this, packet);
			}

			public void streamEnded(Component sender, Exception ex)
			{
				TcpClientComponent.this.doStreamEnded(ex);
			}
		});
	}

	/**
	 * Each resource is disposed or closed only while its field is still set, and the field is then
	 * cleared, so a later call finds nothing left to release.
	 */
	private void doStreamEnded(Exception ex)
	{
		 Debug.writeln("TcpClientComponent.streamEnded");

		// Clean up
		try
		{
			if(this._packetSender != null)
			{
				this._packetSender.dispose();
				this._packetSender = null;
			}
			if(this._packetReceiver != null)
			{
				this._packetReceiver.dispose();
				this._packetReceiver = null;
			}
			// The socket is closed before its streams; an IOException skips the remaining closes,
			// but the handler is still notified below.
			if(this._socketConnection != null)
			{
				this._socketConnection.close();
				this._socketConnection = null;
			}
			if(this._dataInputStream != null)
			{
				this._dataInputStream.close();
				this._dataInputStream = null;
			}
			if(this._dataOutputStream != null)
			{
				this._dataOutputStream.close();
				this._dataOutputStream = null;
			}
		}
		catch(IOException ex2)
		{
			// Don't do anything apart from not crashing
		}

		this._packetHandler.streamEnded(this, ex);

		if(this._connectHandler != null) // If it is a client
			this.doReconnect(); // This is after the packetHandler has handled the disconnect
	}
}
