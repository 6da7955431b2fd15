package no.obdato.realtimeframework;

/**
 * Receive handler for {@link no.obdato.realtimeframework.ReceiverComponent} objects.
 */
public interface EndStreamHandler 
{
	/**
	 * Occurs when an exception occurs during reading.
	 */
	public void streamEnded(Component sender, Exception ex);
}
