package no.obdato.realtimeframework;

/**
 * Receive packet handler.
 */
public interface PacketReceiveHandler extends EndStreamHandler
{
	/**
	 * Occurs when data is received.
	 * @param sender {@link no.obdato.realtimeframework.PacketReceiverComponent}
	 * @param packet Received packet
	 */
	public void packetReceived(Component sender, byte[] packet);
}
