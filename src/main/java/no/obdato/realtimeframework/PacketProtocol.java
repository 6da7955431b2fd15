package no.obdato.realtimeframework;

/**
 * Required methods to adapt to a packet protocol.
 */
public interface PacketProtocol
{
	/**
	 * Gets the packet header size.
	 * @return size of packet header
	 */
	int getHeaderSize();

	/**
	 * Gets the packet user data size (not including header).
	 * @param header Header data contained within {@link #getHeaderSize} bytes
	 * @return size of packet data
	 */
	int getUserDataSize(byte[] header);
}
