/*
 * Reads packets made of a fixed-size header and a variable amount of user data from a
 * DataInputStream, using the receiving thread supplied by ItemReceiverComponent. receiveItem fills
 * the header buffer and asks the PacketProtocol how many user data bytes follow. It then returns
 * header plus data as one array, which itemReceived passes to the PacketReceiveHandler.
 * threadStopped reports the end of the stream to the same handler. The constructor calls start as
 * its last step, after the protocol, stream and header buffer are in place.
 */
package no.obdato.realtimeframework;

import java.io.DataInputStream;
import java.io.IOException;

import no.obdato.tools.Debug;

public class PacketReceiverComponent extends ItemReceiverComponent
{
	private PacketProtocol _packetProtocol;
	private DataInputStream _stream;
	private PacketReceiveHandler _packetReceiveHandler;

	/**
	 * Reused for every packet; its length is set once from the protocol's header size.
	 */
	private byte[] _headerBytes;

	private static final int READ_CHUNK_SIZE = 4096;

	public PacketReceiverComponent (Component owner, PacketProtocol packetProtocol, DataInputStream stream, PacketReceiveHandler packetReceiveHandler) throws PacketProtocolException
	{
		super(owner);

		if(packetProtocol == null)
			throw new NullPointerException("packetProtocol");
		if(stream == null)
			throw new NullPointerException("stream");
		if(packetReceiveHandler == null)
			throw new NullPointerException("packetReceiveHandler");

		this._packetProtocol = packetProtocol;
		this._stream = stream;
		this._packetReceiveHandler = packetReceiveHandler;

		int headerSize = this._packetProtocol.getHeaderSize();
		// A zero-byte header is refused before any reading begins.
		if(headerSize == 0)
			throw new PacketProtocolException("Header size for protocol " + this._packetProtocol.toString() + " cannot be 0");

		this._headerBytes = new byte[headerSize];

		this.start();
	}

	public void dispose()
	{
		this._stream = null;
		super.dispose();
	}

	protected Object receiveItem() throws IOException
	{
		int nBytesRead;

		// read header;
		int offset = 0;
		// read may return fewer bytes than asked for, so the loop keeps going until the header is
		// full; a negative result means end of stream and ends receiving with an IOException.
		while(offset < this._headerBytes.length)
		{
			nBytesRead = this._stream.read(this._headerBytes, offset, this._headerBytes.length - offset);
			if(nBytesRead < 0)
				throw new IOException("EOF");
			offset += nBytesRead;
		}

		// determine user data size from header
		int userDataSize = this._packetProtocol.getUserDataSize(this._headerBytes);
		// The upper bound keeps header length plus user data size within int range; with a 4-byte
		// header the largest accepted size is Integer.MAX_VALUE - 4.
		if(userDataSize < 0 || userDataSize > Integer.MAX_VALUE - this._headerBytes.length)
			throw new IOException("Invalid user data size in header: " + Integer.toString(userDataSize));

		// read data, growing the buffer as data arrives
		int packetSize = this._headerBytes.length + userDataSize;
		// The first allocation is capped at header plus 4096 bytes, and the buffer grows only as
		// data arrives; for a 4-byte header and 10000 data bytes it starts at 4100, then grows to
		// 8200, then to 10004.
		byte[] packet = new byte[Math.min(packetSize, this._headerBytes.length + READ_CHUNK_SIZE)];
		System.arraycopy(this._headerBytes, 0, packet, 0, this._headerBytes.length);
		offset = this._headerBytes.length;
		while(offset < packetSize)
		{
			if(offset == packet.length)
			{
				// Doubling is done in long so that a large buffer cannot overflow before being
				// capped at packetSize.
				int newLength = (int)Math.min((long)packetSize, (long)packet.length * 2);
				byte[] grown = new byte[newLength];
				System.arraycopy(packet, 0, grown, 0, offset);
				packet = grown;
			}
			nBytesRead = this._stream.read(packet, offset, packet.length - offset);
			if(nBytesRead < 0)
				throw new IOException("EOF");
			offset += nBytesRead;
		}

		return packet;
	}

	protected void itemReceived(Object item)
	{
		// The cast holds because receiveItem returns a byte array.
		this._packetReceiveHandler.packetReceived(this, (byte[])item);
	}

	protected void threadStopped(IOException ex)
	{
		Debug.writeln("BEGIN PacketReceiverComponent.threadStopped");
		this._packetReceiveHandler.streamEnded(this, ex);
		Debug.writeln("END PacketReceiverComponent.threadStopped");
	}
}
