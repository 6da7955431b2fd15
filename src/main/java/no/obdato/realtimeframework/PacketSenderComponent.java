/*
 * Checks outgoing packets against a packet protocol and queues them for writing to a data output
 * stream. enqueuePacket copies a packet's header and asks the protocol how much user data that
 * header declares. It queues the packet only if its length matches. sendItem writes and flushes
 * each queued packet, and itemSent and threadStopped pass each sent packet and the end of the
 * stream to the handler.
 */
package no.obdato.realtimeframework;

import java.io.DataOutputStream;
import java.io.IOException;

import no.obdato.tools.Debug;

public class PacketSenderComponent extends ItemSenderComponent
{
	private PacketProtocol _packetProtocol;
	private DataOutputStream _stream;
	private PacketSendHandler _handler;
	private byte[] _headerBytes;

	public PacketSenderComponent (Component owner, PacketProtocol packetProtocol, DataOutputStream stream, PacketSendHandler packetSendHandler) throws PacketProtocolException
	{
		super(owner);

		if(packetProtocol == null)
			throw new NullPointerException("packetProtocol");
		if(stream == null)
			throw new NullPointerException("stream");
		if(packetSendHandler == null)
			throw new NullPointerException("packetSendHandler");

		this._packetProtocol = packetProtocol;
		this._stream = stream;
		this._handler = packetSendHandler;
		int headerSize = this._packetProtocol.getHeaderSize();		
		if(headerSize == 0)
			throw new PacketProtocolException("Header size for protocol " + this._packetProtocol.toString() + " cannot be 0");

		// Sized once to the protocol's header size and reused by every enqueuePacket call to hold
		// the header copy that the protocol reads.
		this._headerBytes = new byte[headerSize];

		// Called only after every field is set, so the sending side never sees a null stream or
		// handler.
		this.start();
	}

	public void dispose()
	{
		super.dispose(); // Stops the send thread first
		this._stream = null;
		this._handler = null;
	}

	public void enqueuePacket(byte[] packet) throws PacketProtocolException
	{
		if(packet.length < this._headerBytes.length)
			throw new PacketProtocolException("Packet size less than header size");

		System.arraycopy(packet, 0, this._headerBytes, 0, this._headerBytes.length);
		int userDataSize = this._packetProtocol.getUserDataSize(this._headerBytes);
		// For example, a 4-byte header that declares 10 bytes of user data requires a packet of
		// exactly 14 bytes; a packet of 13 or 15 bytes throws.
		if((this._headerBytes.length + userDataSize) != packet.length)
			throw new PacketProtocolException("Packet size different from size (" + Integer.toString(packet.length) + ") indicated in header (" + Integer.toString(this._headerBytes.length + userDataSize) + ").");

		this.enqueueItem(packet);
	}

	protected void sendItem(Object item) throws IOException
	{
		try
		{
			byte[] packet = (byte[])item;
			this._stream.write(packet, 0, packet.length);
			this._stream.flush();
		}
		catch(Exception ex)
		{
			Debug.writeln("sendItem failed = ");
			Debug.writeln("ex.Message: " + ex.getMessage());
			Debug.writeln("ex.toString: " + ex.toString());
			// Only the message of the original exception is kept in the RuntimeException; the full
			// text goes to the debug log above.
			throw new RuntimeException(ex.getMessage());
		}
	}

	protected void itemSent(Object item)
	{
		this._handler.packetSent(this, (byte[])item);
	}

	protected void threadStopped(IOException ex)
	{
		this._handler.streamEnded(this, ex);
	}
}
