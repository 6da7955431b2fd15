package no.obdato.realtimeframework;

/**
 * Packet handler for <code>StreamConnection</code> objects.
 */
public interface PacketConnectionHandler extends ConnectHandler, PacketHandler
{
}
