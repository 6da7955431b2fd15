/*
 * Sizes packets from a three-byte header that holds the big-endian total length in bytes 1 and 2.
 */
package no.obdato.realtimeframework;

public class AsterixPacketProtocol implements PacketProtocol
{
		private final int AsterixHeaderSize = 3;

		public int getHeaderSize()
		{
				return AsterixHeaderSize;
		}

		public int getUserDataSize(byte[] header)
		{
				int h = (header[1] & 0xff);
				int l = (header[2] & 0xff);
				// For example, a total of 10 leaves 7 bytes of user data.
				return ((h << 8 | l) - AsterixHeaderSize);
		}
}
