/*
 * Adapts a UDP datagram connection to the ItemSenderComponent queue: send only enqueues the
 * datagram, sendItem later writes it to the connection, itemSent confirms it to the
 * DatagramSendHandler, and threadStopped reports the end of sending with the IOException it is
 * given. The constructor rejects null arguments and calls start only after both fields are set.
 */
package no.obdato.realtimeframework;

import java.io.IOException;

import javax.microedition.io.Datagram;
import javax.microedition.io.UDPDatagramConnection;

public class UdpSenderComponent extends ItemSenderComponent
{
    private UDPDatagramConnection _connection;
    private DatagramSendHandler _handler;

    public UdpSenderComponent(Component owner, UDPDatagramConnection connection,
	    DatagramSendHandler handler)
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

    /**
     * Only hands the datagram to enqueueItem; the handler's datagramSent is called from itemSent,
     * not from here.
     */
    public void send(Datagram datagram)
    {
	enqueueItem(datagram);
    }

    protected void sendItem(Object item) throws IOException
    {
	_connection.send((Datagram)item);
    }

    protected void itemSent(Object item)
    {
	_handler.datagramSent(this, (Datagram)item);
    }

    protected void threadStopped(IOException ioException)
    {
	_handler.connectionEnded(this, ioException);
    }
}
