package no.obdato.realtimeframework;

import javax.microedition.io.Datagram;

/**
 * Datagram send handler for {@link no.obdato.realtimeframework.DatagramSenderComponent}
 */
public interface DatagramSendHandler extends EndConnectionHandler 
{
	public void datagramSent(Component sender, Datagram datagram);
}
