package no.obdato.realtimeframework;

/**
 * Packet handler.
 */
public interface PacketHandler extends PacketReceiveHandler, PacketSendHandler
{
}
