package no.obdato.realtimeframework;

import javax.microedition.io.Datagram;

/**
 * Datagram receive handler for {@link no.obdato.realtimeframework.DatagramReceiverComponent}
 */
public interface DatagramReceiveHandler extends EndConnectionHandler 
{
	public void datagramReceived(Component sender, Datagram datagram);
}
