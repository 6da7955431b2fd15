package no.obdato.realtimeframework;

/**
 * Handler for <code>DatagramConnection</code> send and receive.
 */
public interface DatagramHandler extends DatagramReceiveHandler, DatagramSendHandler 
{
}
