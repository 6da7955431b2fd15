/*
 * Opens a UDP datagram connection through a ConnectorComponent and, once connected, wraps it in a
 * receiver and a sender component whose events all reach one DatagramConnectionHandler with this
 * component as sender. A non-empty hostname selects client mode; a null or empty one selects
 * server mode on the local port. Connecting starts in the constructor, and the newDatagram methods
 * and send use the connection and sender set in doHandleConnect, so they need the handler's
 * connected callback to have fired first.
 */
package no.obdato.realtimeframework;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

import no.obdato.tools.Debug;

public class UdpComponent extends Component
{
    private String _hostname;
    private int _port;
    private ConnectorComponent _connector;
    private UDPDatagramConnection _connection;
    private UdpReceiverComponent _udpReceiver;
    private UdpSenderComponent _udpSender;
    /**
     * Gets connected, connectFailed, datagramReceived, datagramSent and connectionEnded, each
     * reported with this component as sender.
     */
    private DatagramConnectionHandler _handler;

    public UdpComponent(Component owner, String hostname, int port,
	    DatagramConnectionHandler handler)
    {
	super(owner);

	_hostname = hostname;
	_port = port;
	_handler = handler;

	doConnect();
    }

    public UdpComponent(Component owner, int port,
	    DatagramConnectionHandler handler)
    {
	super(owner);

	// A null hostname makes doConnect build the server URL.
	_hostname = null;
	_port = port;
	_handler = handler;

	doConnect();
    }

    public void dispose()
    {
	_udpReceiver = null;
	_udpSender = null;

	_connector = null;

	// The connection is null if connecting never succeeded; an IOException while closing is
	// ignored so disposal still reaches super.dispose.
	if (_connection != null)
	{
	    try
	    {
		_connection.close();
	    }
	    catch (IOException ex)
	    {
	    }
	    _connection = null;
	}

	_handler = null;

	super.dispose();
    }

    private void doConnect()
    {
	String url;
	if (_hostname != null && !_hostname.equals(""))
	{
	    Debug.writeln("UDP Client mode, host = " + _hostname + ", port = "
		    + _port);

	    url = "datagram://" + _hostname + ":" + Integer.toString(_port);
	}
	else
	{
	    Debug.writeln("UDP Server mode, port = " + _port);

	    url = "datagram://:" + Integer.toString(_port);
	}

	_connector = new ConnectorComponent(this, url, new ConnectHandler()
	{
	    public void connected(Component sender)
	    {
		doHandleConnect();
	    }

	    public void connectFailed(Component sender, IOException ex)
	    {
		doHandleConnectFailed(ex);
	    }
	});
    }

    private void doHandleConnect()
    {
	_connection = (UDPDatagramConnection) _connector.getConnection();

	// Dropped once the connection has been taken from it.
	_connector = null;

	_udpReceiver = new UdpReceiverComponent(this, _connection,
		new DatagramReceiveHandler()
		{
		    public void datagramReceived(Component sender,
			    Datagram datagram)
		    {
			_handler.datagramReceived(UdpComponent.this, datagram);
		    }

		    public void connectionEnded(Component sender, IOException ex)
		    {
			_handler.connectionEnded(UdpComponent.this, ex);
		    }
		});

	_udpSender = new UdpSenderComponent(this, _connection,
		new DatagramSendHandler()
		{
		    public void datagramSent(Component sender, Datagram datagram)
		    {
			_handler.datagramSent(UdpComponent.this, datagram);
		    }

		    public void connectionEnded(Component sender, IOException ex)
		    {
			_handler.connectionEnded(UdpComponent.this, ex);
		    }
		});

	// Reported last so that send and newDatagram already work inside the handler's connected
	// callback.
	_handler.connected(this);
    }

    private void doHandleConnectFailed(IOException ex)
    {
	_connector = null;

	_handler.connectFailed(this, ex);
    }

    public Datagram newDatagram(byte[] buf, int size) throws IOException
    {
	// Throws NullPointerException if called before the connection is established or after dispose.
	return _connection.newDatagram(buf, size);
    }

    public Datagram newDatagram(byte[] buf, int size, String addr)
	    throws IOException
    {
	return _connection.newDatagram(buf, size, addr);
    }

    public Datagram newDatagram(int size, String addr) throws IOException
    {
	return _connection.newDatagram(size, addr);
    }

    public Datagram newDatagram(int size) throws IOException
    {
	return _connection.newDatagram(size);
    }

    public void send(Datagram datagram)
    {
	_udpSender.send(datagram);
    }
}
