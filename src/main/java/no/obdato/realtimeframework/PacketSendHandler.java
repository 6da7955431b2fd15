/*
 * Adds a notification for each written packet to end-of-stream callbacks.
 */
package no.obdato.realtimeframework;

public interface PacketSendHandler extends EndStreamHandler
{
	void packetSent(Component sender, byte[] packet);
}
