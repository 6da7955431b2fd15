package no.obdato.realtimeframework;

/**
 * Line receive handler for {@link no.obdato.realtimeframework.LineReceiverComponent} objects.
 */
public interface LineReceiveHandler extends EndStreamHandler 
{
	/**
	 * Occurs when data is received.
	 */
	public void lineReceived(Component sender, String line);
}
