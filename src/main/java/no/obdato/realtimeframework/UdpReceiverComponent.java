/*
 * Adapts a UDP datagram connection to the ItemReceiverComponent cycle: receiveItem waits for one
 * datagram, itemReceived passes it to the DatagramReceiveHandler, and threadStopped reports the
 * end of receiving with the IOException it is given. The constructor rejects null arguments and
 * calls start only after both fields are set.
 */
package no.obdato.realtimeframework;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

public class UdpReceiverComponent extends ItemReceiverComponent
{
    private UDPDatagramConnection _connection;
    private DatagramReceiveHandler _handler;

    public UdpReceiverComponent(Component owner,
	    UDPDatagramConnection connection, DatagramReceiveHandler handler)
    {
	super(owner);

	if (connection == null)
	{
	    throw new NullPointerException("connection");
	}

	if (handler == null)
	{
	    throw new NullPointerException("handler");
	}

	_connection = connection;
	_handler = handler;

	start();
    }

    public void dispose()
    {
	_connection = null;
	_handler = null;

	super.dispose();
    }

    protected Object receiveItem() throws IOException
    {
	// Each call allocates a new datagram sized to the connection's maximum length, so no datagram
	// object is reused by this code between receptions.
	Datagram datagram = _connection.newDatagram(_connection
		.getMaximumLength());

	_connection.receive(datagram);

	return datagram;
    }

    protected void itemReceived(Object item)
    {
	_handler.datagramReceived(this, (Datagram) item);
    }

    protected void threadStopped(IOException ioException)
    {
	_handler.connectionEnded(this, ioException);
    }
}
